/*
 * Shows the almanac details of the current calendar day as a scrolling list of ten sections beside
 * a clickable index of the same sections. onCreate injects targetPosition, sets up both lists and
 * fills one ApiModernModel from the almanac database row for the date plus the lunar day's yi and
 * ji lists. Every section is given that same model. Clicking an index entry scrolls the detail
 * list to that position, and at start the list scrolls to targetPosition. When there is no current
 * calendar, both adapters stay empty.
 */
package com.lanberia.library_weather.wnl.module.almanac;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.core.WnlCalendar;
import com.lanberia.library_weather.wnl.core.db.mdoel.DBDivineModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAlmanacModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiModernModel;

import app.init.BaseActivity;
import lib.app.weather.wnl.core.db.AlmanacDatabaseHolder;
import app.weather.setting.BackClickListener;
import calendar.CalendarStore;
import lib.app.weather.wnl.module.almanac.ScrollListener;
import lib.app.weather.wnl.module.almanac.adapter.DetailAdapter;
import lib.app.weather.wnl.module.almanac.adapter.IndexAdapter;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import lib.ui.bar.helper.StatusBarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * com.lanberia.library_weather.wnl.module.almanac
 *
 */

@Route(path = "/wnl/almanacModern")
public class AlmanacModernDetailActivity extends BaseActivity {


  public RecyclerView almanacRecycler, indexRecycler;
  public ImageView backButton;
  public DetailAdapter detailAdapter;
  public IndexAdapter indexAdapter;
  public LinearLayoutManager layoutManager;

  /**
   * Injected from the "targetPosition" extra; when the extra is absent it stays 0, the first
   * section.
   */
  @Autowired
  public int targetPosition;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must run before targetPosition is read at the end of onCreate.
    ARouter.getInstance().inject(this);
    setContentView(R.layout.activity_almanac_modern_detail);

    StatusBarUtils.applyStatusBar(ImmersionBar.with(this).statusBarView(findViewById(R.id.wnl_status_bar_view)),
        R.color.transparent, false, 0);

    almanacRecycler = findViewById(R.id.recycler_almanac_modern);
    indexRecycler = findViewById(R.id.recycler_almanac_modern_index);
    backButton = findViewById(R.id.img_back);

    backButton.setOnClickListener(new BackClickListener(this));

    // Kept in a field so that the index callback and the initial scroll can call
    // scrollToPositionWithOffset on it.
    layoutManager = new LinearLayoutManager(this);
    almanacRecycler.setLayoutManager(layoutManager);
    detailAdapter = new DetailAdapter();
    almanacRecycler.setAdapter(detailAdapter);


    indexRecycler.setLayoutManager(new LinearLayoutManager(this));
    indexAdapter = new IndexAdapter();
    indexRecycler.setAdapter(indexAdapter);

    // Both lists hold the same items, so an index position is also a detail position.
    // scrollToPosition only brings the item into view, and scrollToPositionWithOffset with offset
    // 0 then puts its top at the top of the list.
    indexAdapter.setOnIndexSelected((adapter, position) -> {
      if (almanacRecycler != null) {
        almanacRecycler.scrollToPosition(position);
      }

      if (layoutManager != null) {
        layoutManager.scrollToPositionWithOffset(position, 0);
      }
    });

    almanacRecycler.addOnScrollListener(new ScrollListener(this));

    WnlCalendar calendar = CalendarStore.getInstance().getCurrent();
    if (calendar != null) {
      //加载黄历详情
      ApiModernModel modernModel = null;
      AlmanacDatabaseHolder databaseHolder = AlmanacDatabaseHolder.getInstance();
      Calendar date = calendar.getCalendar();
      // modernModel is created only when both the date and the database exist. Otherwise it stays
      // null, and all ten sections are still added with a null model.
      if (date != null && databaseHolder.database != null) {
        modernModel = new ApiModernModel();
        // When no almanac row is found, only yi and ji are filled, from the lunar calculation
        // below.
        ApiAlmanacModel almanacModel = databaseHolder.queryAlmanac(date);
        if (almanacModel != null) {
          modernModel.setChongSha(databaseHolder.fromText(almanacModel.getChongSha()));
          modernModel.setZhiShen(databaseHolder.fromText(almanacModel.getZhiShen()));
          modernModel.setWuXing(databaseHolder.fromText(almanacModel.getWuXing()));
          modernModel.setTaiShen(databaseHolder.fromText(almanacModel.getTaiShen()));
          modernModel.setJianChu(databaseHolder.fromText(almanacModel.getJc12Shen()));
          // The suffix 宿星 is appended to the stored xingXiu text before conversion.
          modernModel.setXingXiu(databaseHolder.fromText(almanacModel.getXingXiu() + "宿星"));
          DBDivineModel divine = almanacModel.getDivine();
          if (divine != null) {
            String jsyq = divine.getJsyq();
            if (!TextUtils.isEmpty(jsyq)) {
              // The divine and pengZu texts are split on single spaces into arrays; an empty or
              // null text leaves its field unset.
              modernModel.setJiShen(databaseHolder.fromArray(jsyq.split(" ")));
            }
            String xsyj = divine.getXsyj();
            if (!TextUtils.isEmpty(xsyj)) {
              modernModel.setXiongShen(databaseHolder.fromArray(xsyj.split(" ")));
            }
          }
          String pengZu = almanacModel.getPengZu();
          if (!TextUtils.isEmpty(pengZu)) {
            modernModel.setPengZu(databaseHolder.fromArray(pengZu.split(" ")));
          }
        }
        //宜忌按当日农历计算
        Lunar lunar = Solar.fromYmdHms(
            date.get(Calendar.YEAR),
            date.get(Calendar.MONTH) + 1,
            date.get(Calendar.DAY_OF_MONTH),
            date.get(Calendar.HOUR_OF_DAY),
            date.get(Calendar.MINUTE),
            date.get(Calendar.SECOND)
        ).getLunar();
        // Yi and ji come from the lunar library's day lists rather than the database row, so they
        // are filled even without a row.
        modernModel.setYi(databaseHolder.fromList(lunar.getDayYi()));
        modernModel.setJi(databaseHolder.fromList(lunar.getDayJi()));
      }

      // Ten sections with types 0 to 9 in a fixed order. Their positions are what targetPosition
      // and index clicks refer to, and every section shares the one modernModel.
      List<DetailAdapter.DetailItem> detailItems = new ArrayList<>();
      DetailAdapter.DetailItem yiItem = new DetailAdapter.DetailItem();
      yiItem.type = 0;
      yiItem.model = modernModel;
      yiItem.title = "宜忌";
      detailItems.add(yiItem);

      DetailAdapter.DetailItem chongItem = new DetailAdapter.DetailItem();
      chongItem.type = 1;
      chongItem.model = modernModel;
      chongItem.title = "冲煞";
      detailItems.add(chongItem);

      DetailAdapter.DetailItem zhishenItem = new DetailAdapter.DetailItem();
      zhishenItem.type = 2;
      zhishenItem.model = modernModel;
      zhishenItem.title = "值神";
      detailItems.add(zhishenItem);

      DetailAdapter.DetailItem wuxingItem = new DetailAdapter.DetailItem();
      wuxingItem.type = 3;
      wuxingItem.model = modernModel;
      wuxingItem.title = "五行";
      detailItems.add(wuxingItem);

      DetailAdapter.DetailItem jishenItem = new DetailAdapter.DetailItem();
      jishenItem.type = 4;
      jishenItem.model = modernModel;
      jishenItem.title = "吉神";
      detailItems.add(jishenItem);

      DetailAdapter.DetailItem xiongshenItem = new DetailAdapter.DetailItem();
      xiongshenItem.type = 5;
      xiongshenItem.model = modernModel;
      xiongshenItem.title = "凶神";
      detailItems.add(xiongshenItem);

      DetailAdapter.DetailItem taishenItem = new DetailAdapter.DetailItem();
      taishenItem.type = 6;
      taishenItem.model = modernModel;
      taishenItem.title = "胎神";
      detailItems.add(taishenItem);

      DetailAdapter.DetailItem pengzuItem = new DetailAdapter.DetailItem();
      pengzuItem.type = 7;
      pengzuItem.model = modernModel;
      pengzuItem.title = "彭祖";
      detailItems.add(pengzuItem);

      DetailAdapter.DetailItem jianchuItem = new DetailAdapter.DetailItem();
      jianchuItem.type = 8;
      jianchuItem.model = modernModel;
      jianchuItem.title = "建除";
      detailItems.add(jianchuItem);

      DetailAdapter.DetailItem xingxiuItem = new DetailAdapter.DetailItem();
      xingxiuItem.type = 9;
      xingxiuItem.model = modernModel;
      xingxiuItem.title = "星宿";
      detailItems.add(xingxiuItem);

      // The same list feeds both adapters, which keeps index and detail positions aligned.
      detailAdapter.setItems(detailItems);
      indexAdapter.setItems(detailItems);

      // Scrolls to the requested section at start, using the same two-step scroll as an index
      // click.
      if (almanacRecycler != null) {
        almanacRecycler.scrollToPosition(targetPosition);
      }

      if (layoutManager != null) {
        layoutManager.scrollToPositionWithOffset(targetPosition, 0);
      }
    }
  }
}
