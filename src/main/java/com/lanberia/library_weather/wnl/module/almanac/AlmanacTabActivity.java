/*
 * Hosts an AlmanacFragment, with its argument arg_has_back set to true, in the tab container, then
 * records a page event and requests an ad, both named "page_almanac". The fragment is added only
 * on a fresh start. The ad helper is shared through AdManagerHolder and is created here when
 * absent.
 */
package com.lanberia.library_weather.wnl.module.almanac;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanberia.library_weather.R;

import app.ad.AdRequest;
import app.ad.WeatherAdHelper;
import app.init.BaseActivity;
import app.modules.base.stat.StatsTracker;
import app.modules.base.stat.StatsEvent;
import app.weather.feature.ad.AdListener;
import app.weather.feature.ad.AdManagerHolder;
import app.weather.feature.ad.AdTracker;
import app.modules.weather.calendar.page.almanac.AlmanacFragment;

@Route(path = "/wnl/almanacTab")
public class AlmanacTabActivity extends BaseActivity {

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wnl_tab_page);


    Fragment almanacFragment = new AlmanacFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("arg_has_back", true);
    almanacFragment.setArguments(bundle);
    // commitAllowingStateLoss does not throw when the state is already saved, but the transaction
    // can then be lost. A recreated activity keeps the fragment restored from its saved state.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.frame_tab_container, almanacFragment)
          .commitAllowingStateLoss();
    }

    StatsEvent pageEvent = new StatsEvent();
    pageEvent.pageName = "page_almanac";
    StatsTracker.track(pageEvent);
    // Creates the helper on first use and stores it in AdManagerHolder, so later launches of this
    // activity reuse the same instance.
    if (AdManagerHolder.adHelper == null) {
      AdManagerHolder.adHelper = new WeatherAdHelper();
    }
    AdRequest adRequest = new AdRequest();
    adRequest.adId = "YOUR_AD_POSITION_ID";
    WeatherAdHelper adHelper = AdManagerHolder.adHelper;
    if (adHelper != null) {
      adHelper.loadAd(this, "page_almanac", adRequest, new AdListener());
    }
    AdTracker.track(this, "page_almanac");
  }
}
