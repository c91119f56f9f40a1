package com.lanberia.library_weather.wnl.module.almanac;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanberia.library_weather.R;

import lib.app.ad.core.AdRequest;
import lib.app.ad.core.WeatherAdHelper;
import app.init.BaseActivity;
import lib.app.base.stat.EventTracker;
import lib.app.base.stat.PageEvent;
import lib.app.weather.ad.AdListener;
import lib.app.weather.ad.AdManagerHolder;
import lib.app.weather.ad.AdTracker;
import lib.app.weather.wnl.module.almanac.AlmanacFragment;

@Route(path = "/wnl/almanacTab")
public class AlmanacTabActivity extends BaseActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wnl_tab_page);


    Fragment tabWeatherFragment = new AlmanacFragment();
    Bundle bundle = new Bundle();
    // The fragment receives arg_has_back = true through its arguments.
    bundle.putBoolean("arg_has_back", true);
    tabWeatherFragment.setArguments(bundle);
    // commitAllowingStateLoss does not throw when the state is already saved, but the transaction
    // can then be lost.
    getSupportFragmentManager().beginTransaction()
        .add(R.id.frame_tab_container, tabWeatherFragment)
        .commitAllowingStateLoss();

    // The same "page_almanac" name is used for the page event, the ad and the page tracker.
    PageEvent pageEvent = new PageEvent();
    pageEvent.pageName = "page_almanac";
    EventTracker.track(pageEvent);
    // The helper is created once and kept in AdManagerHolder for reuse by later pages.
    if (AdManagerHolder.adHelper == null) {
      AdManagerHolder.adHelper = new WeatherAdHelper();
    }
    AdRequest adRequest = new AdRequest();
    adRequest.placementId = "YOUR_AD_POSITION_ID";
    WeatherAdHelper adHelper = AdManagerHolder.adHelper;
    if (adHelper != null) {
      adHelper.showAd(this, "page_almanac", adRequest, new AdListener());
    }
    AdTracker.trackPage(this, "page_almanac");
  }
}
