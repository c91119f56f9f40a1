/*
 * Builds the screen that lists almanac activities grouped by category and lets the user flip the
 * list between its yi and ji view. onCreate sets up the status bar and the back button, and
 * attaches a radio group that switches the adapter's mode. It then parses an embedded JSON array
 * of six categories into YiJiBean items, splices in ad placeholder entries when the matching ad
 * ids are configured, and hands the list to the adapter. Finally it requests a page ad through the
 * helper kept in the static AdManagerHolder.adHelper, creating that helper on first use, and
 * records a page event.
 */
package com.lanberia.library_weather.wnl.module.almanac;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.module.almanac.bean.YiJiBean;

import lib.ui.bar.helper.StatusBarUtils;
import app.ad.AdRequest;
import app.ad.WeatherAdHelper;
import shared.modules.ad.core.config.AdAppIdProvider;
import app.modules.base.json.JsonUtils;
import app.init.BaseActivity;
import app.weather.feature.ad.AdListener;
import app.weather.feature.ad.AdManagerHolder;
import app.weather.feature.ad.AdTracker;
import app.weather.feature.wnl.module.almanac.YiJiListTypeToken;
import app.weather.feature.wnl.module.almanac.adapter.YiJiDetailAdapter;

import java.util.List;

/**
 * 宜忌详情
 *
 */
@Route(path = "/wnl/yiJiDetail")
public class AlmanacYiJiDetailActivity extends BaseActivity {

    public ImageView backView;
    public RadioGroup radioGroup;
    public RecyclerView recyclerView;
    /**
     * Created in onCreate only after the radio listener is registered, which is why the listener
     * null-checks it before switching modes.
     */
    public YiJiDetailAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yi_ji_detail);

        // Binds ImmersionBar to the layout's status bar placeholder view with a transparent color,
        // so it must run after setContentView for findViewById to resolve that view.
        StatusBarUtils.applyStatusBar(
                ImmersionBar.with(this)
                        .statusBarView(findViewById(R.id.wnl_status_bar_view)),
                R.color.transparent, false, 0);

        backView = findViewById(R.id.img_back);
        radioGroup = findViewById(R.id.rg_yi_ji);
        recyclerView = findViewById(R.id.recycler_yi_ji);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the two known button ids change the mode; any other checked id, including
                // -1 when the group is cleared, leaves the adapter as it is.
                if (checkedId == R.id.rb_yi) {
                    if (adapter != null) {
                        adapter.setYiMode(true);
                    }
                } else if (checkedId == R.id.rb_ji) {
                    if (adapter != null) {
                        adapter.setYiMode(false);
                    }
                }
            }
        });

        adapter = new YiJiDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The category data is fixed in code: each object has an id, a label and a list of
        // activity names, and one name can appear in more than one category.
        String categoriesJson = "[\n" +
                "    {\n" +
                "        \"id\":1,\n" +
                "        \"label\":\"热门\",\n" +
                "        \"list\":[\n" +
                "            \"嫁娶\",\n" +
                "            \"入宅\",\n" +
                "            \"会亲友\",\n" +
                "            \"开市\",\n" +
                "            \"出行\",\n" +
                "            \"订盟\",\n" +
                "            \"置产\",\n" +
                "            \"盖屋\",\n" +
                "            \"祈福\"\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":2,\n" +
                "        \"label\":\"婚姻\",\n" +
                "        \"list\":[\n" +
                "            \"嫁娶\",\n" +
                "            \"纳采\",\n" +
                "            \"纳婿\",\n" +
                "            \"安床\",\n" +
                "            \"问名\",\n" +
                "            \"合帐\"\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":3,\n" +
                "        \"label\":\"生活\",\n" +
                "        \"list\":[\n" +
                "            \"会亲友\",\n" +
                "            \"出行\",\n" +
                "            \"扫舍\",\n" +
                "            \"入学\",\n" +
                "            \"理发\",\n" +
                "            \"习艺\",\n" +
                "            \"伐木\",\n" +
                "            \"栽种\",\n" +
                "            \"求医\",\n" +
                "            \"探病\",\n" +
                "            \"针灸\",\n" +
                "            \"移徙\"\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":4,\n" +
                "        \"label\":\"工商\",\n" +
                "        \"list\":[\n" +
                "            \"开市\",\n" +
                "            \"开仓\",\n" +
                "            \"出货财\",\n" +
                "            \"赴任\",\n" +
                "            \"订盟\",\n" +
                "            \"纳财\",\n" +
                "            \"立券\",\n" +
                "            \"交易\",\n" +
                "            \"置产\"\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":5,\n" +
                "        \"label\":\"建筑\",\n" +
                "        \"list\":[\n" +
                "            \"入宅\",\n" +
                "            \"盖屋\",\n" +
                "            \"开渠\",\n" +
                "            \"动土\",\n" +
                "            \"作灶\",\n" +
                "            \"造仓\",\n" +
                "            \"作梁\",\n" +
                "            \"上梁\",\n" +
                "            \"掘井\"\n" +
                "        ]\n" +
                "    },\n" +
                "    {\n" +
                "        \"id\":6,\n" +
                "        \"label\":\"祭祀\",\n" +
                "        \"list\":[\n" +
                "            \"祭祀\",\n" +
                "            \"求嗣\",\n" +
                "            \"开光\",\n" +
                "            \"祈福\",\n" +
                "            \"入殓\",\n" +
                "            \"安葬\",\n" +
                "            \"安香\",\n" +
                "            \"修坟\",\n" +
                "            \"行丧\"\n" +
                "        ]\n" +
                "    }\n" +
                "]";
        // The add calls below insert into the returned list in place. A null result skips the ad
        // insertion entirely.
        List<YiJiBean> yiJiBeans = JsonUtils.fromJson(categoriesJson, new YiJiListTypeToken(this).getType());

        if (yiJiBeans != null) {
            int size = yiJiBeans.size();
            // This placeholder needs at least two categories so that it can sit between the first
            // and the second; with the six categories here it goes in at index 1.
            if (size > 1 && AdAppIdProvider.Companion.getInstance().getAdId("10020templateW9T4") != null) {
                yiJiBeans.add(1, new YiJiBean(1001));
            }
            // Inserted at the head after the other placeholder, which pushes that one to index 2.
            // With both ad ids configured, the six categories become eight entries ordered 1000,
            // first category, 1001, then the remaining five.
            if (AdAppIdProvider.Companion.getInstance().getAdId("10020template94XQ") != null) {
                yiJiBeans.add(0, new YiJiBean(1000));
            }
        }
        // Reached even when parsing returned null, in which case the adapter is given null.
        adapter.setData(yiJiBeans);

        // 加载页面广告并上报页面
        if (AdManagerHolder.adHelper == null) {
            // The helper lives in a static field, so later screens reuse the instance created
            // here.
            AdManagerHolder.adHelper = new WeatherAdHelper();
        }
        AdRequest adRequest = new AdRequest();
        adRequest.adId = "10020tableX4QP";
        WeatherAdHelper adHelper = AdManagerHolder.adHelper;
        if (adHelper != null) {
            // The listener is a plain AdListener, so nothing on this screen reacts to the load
            // result, and the page event below is recorded however the request turns out.
            adHelper.loadAd(this, "page_auspicious_day", adRequest, new AdListener());
        }
        AdTracker.track(this, "page_auspicious_day");
    }

}
