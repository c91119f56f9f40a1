/*
 * Shows a compass screen for one day's lucky directions: five tabs pick a kind of direction and
 * six style tiles pick the compass image. onCreate injects the routed extras and binds the views.
 * It then gives the compass view a calendar chosen by dateType, derives the lunar date from it and
 * restores the saved style before applying the starting tab and style. The click handlers read
 * shared state in lunar, dateType and compassType, and selectTab needs lunar to be set first. The
 * compass view's sensor listener is registered in onResume and removed in onPause.
 */
package com.lanberia.library_weather.wnl.module.almanac;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gyf.immersionbar.ImmersionBar;
import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.core.WnlCalendar;
import com.lanberia.library_weather.wnl.module.almanac.weight.CompassView;
import com.nlf.calendar.util.LunarUtil;
import com.tencent.mmkv.MMKV;

import app.init.BaseActivity;
import calendar.CalendarStore;
import com.app.weather.calendar.module.tab.CalendarManager;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import lib.ui.bar.helper.StatusBarUtils;

import java.util.Calendar;

/**
 * com.lanberia.library_weather.wnl.module.almanac
 *
 */
@Route(path = "/wnl/almanacCompass")
public class AlmanacCompassActivity extends BaseActivity {

  //默认选中的方位tab
  @Autowired
  public int type = 0;

  //日期来源类型
  @Autowired
  public int dateType = 2;

  //控件
  public CompassView compassView;
  /**
   * Five direction tab buttons; selectTab marks exactly one of them for tabs 0 to 4 and none for
   * any other value.
   */
  public TextView caiShenButton, xiShenButton, fuShenButton, yangGuiButton, yinGuiButton;
  public ImageView backButton;
  public TextView descText, labelText;
  /**
   * Six style tiles, matched to compass styles 1 to 6; refreshCompass leaves exactly one of them
   * selected.
   */
  public RelativeLayout compassLayout1, compassLayout2, compassLayout3, compassLayout4, compassLayout5, compassLayout6;

  //缓存
  public int compassType = 1;

  /**
   * Lunar date of the shown day (today when no calendar or date was obtained). It is set in
   * onCreate, and every selectTab call reads it, including the first one made from onCreate.
   */
  public Lunar lunar;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Fills type and dateType from the intent extras of the same names, so it must run before the
    // dateType checks below; an absent extra keeps the field's initial value (0 and 2).
    ARouter.getInstance().inject(this);
    setContentView(R.layout.activity_almanac_compass);

    StatusBarUtils.applyStatusBar(ImmersionBar.with(this).statusBarView(findViewById(R.id.wnl_status_bar_view)),
        R.color.transparent,
        false,
        0);

    //初始化ui
    initViews();

    //设置日历
    WnlCalendar calendar = null;
    // initViews has already run, so compassView is bound here. dateType 1 takes the calendar from
    // CalendarManager and passes false, 2 takes CalendarStore's current calendar and passes true,
    // and any other value uses a new WnlCalendar with true.
    if (dateType == 1) {
      calendar = CalendarManager.getInstance().getCalendar();
      compassView.setCalendar(calendar, false);
    } else if (dateType == 2) {
      calendar = CalendarStore.getInstance().getCurrent();
      compassView.setCalendar(calendar, true);
    } else {
      calendar = new WnlCalendar();
      compassView.setCalendar(calendar, true);
    }

    //获取当日农历
    if (calendar != null) {
      // Calendar.MONTH counts from 0 while Solar.fromYmdHms takes months from 1, so March (MONTH
      // 2) is passed as 3.
      Calendar date = calendar.getCalendar();
      // A calendar without a date leaves lunar null, and the fallback below then replaces it.
      lunar = date == null ? null : Solar.fromYmdHms(
          date.get(Calendar.YEAR),
          date.get(Calendar.MONTH) + 1,
          date.get(Calendar.DAY_OF_MONTH),
          date.get(Calendar.HOUR_OF_DAY),
          date.get(Calendar.MINUTE),
          date.get(Calendar.SECOND)
      ).getLunar();
    }
    // When there is no calendar or it holds no date, the lunar date falls back to the current moment.
    if (lunar == null) {
      Calendar currentDate = Calendar.getInstance();
      lunar = Solar.fromYmdHms(
          currentDate.get(Calendar.YEAR),
          currentDate.get(Calendar.MONTH) + 1,
          currentDate.get(Calendar.DAY_OF_MONTH),
          currentDate.get(Calendar.HOUR_OF_DAY),
          currentDate.get(Calendar.MINUTE),
          currentDate.get(Calendar.SECOND)
      ).getLunar();
    }

    //读取缓存的罗盘样式
    int cacheCompassType = 0;
    // cacheCompassType starts at 0, so if reading MMKV throws, compassType becomes 0 and
    // refreshCompass's default branch shows style 1. When the key is absent, decodeInt returns 1.
    try {
      cacheCompassType = MMKV.defaultMMKV().decodeInt("cache_key_compass_type", 1);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // By this point lunar is set, which selectTab below needs because it reads lunar for every tab
    // value.
    compassType = cacheCompassType;

    //设置tab选中状态
    selectTab(type);

    //刷新指南针
    refreshCompass();
  }

  /**
   * Binds every view and wires the clicks: back finishes the activity, the five buttons call
   * selectTab with 0 to 4, and the six tiles call setCompassType with 1 to 6. onCreate calls it
   * before any use of compassView.
   */
  private void initViews() {
    backButton = findViewById(R.id.img_back);
    compassView = findViewById(R.id.compass_view);

    caiShenButton = findViewById(R.id.tv_cai_shen_btn);
    xiShenButton = findViewById(R.id.tv_xi_shen_btn);
    fuShenButton = findViewById(R.id.tv_fu_shen_btn);
    yangGuiButton = findViewById(R.id.tv_yang_gui_btn);
    yinGuiButton = findViewById(R.id.tv_yin_gui_btn);

    compassLayout1 = findViewById(R.id.rel_compass_1);
    compassLayout2 = findViewById(R.id.rel_compass_2);
    compassLayout3 = findViewById(R.id.rel_compass_3);
    compassLayout4 = findViewById(R.id.rel_compass_4);
    compassLayout5 = findViewById(R.id.rel_compass_5);
    compassLayout6 = findViewById(R.id.rel_compass_6);

    descText = findViewById(R.id.tv_desc);
    labelText = findViewById(R.id.tv_label);

    backButton.setOnClickListener(view -> finish());
    caiShenButton.setOnClickListener(view -> selectTab(0));
    xiShenButton.setOnClickListener(view -> selectTab(1));
    fuShenButton.setOnClickListener(view -> selectTab(2));
    yangGuiButton.setOnClickListener(view -> selectTab(3));
    yinGuiButton.setOnClickListener(view -> selectTab(4));

    compassLayout1.setOnClickListener(view -> setCompassType(1));
    compassLayout2.setOnClickListener(view -> setCompassType(2));
    compassLayout3.setOnClickListener(view -> setCompassType(3));
    compassLayout4.setOnClickListener(view -> setCompassType(4));
    compassLayout5.setOnClickListener(view -> setCompassType(5));
    compassLayout6.setOnClickListener(view -> setCompassType(6));
  }

  /**
   * 设置罗盘的显示效果
   *
   * @param type
   */
  public final void setCompassType(int type) {
    // The style is persisted under the same key onCreate reads, so it is restored on the next
    // launch. Values are stored as given, and refreshCompass shows style 1 for anything outside 1
    // to 6.
    this.compassType = type;
    MMKV.defaultMMKV().encode("cache_key_compass_type", type);
    refreshCompass();
  }

  /**
   * Clears all six tiles first so that only the one matching compassType stays selected, then sets
   * the compass image for that style.
   */
  public final void refreshCompass() {
    compassLayout1.setSelected(false);
    compassLayout2.setSelected(false);
    compassLayout3.setSelected(false);
    compassLayout4.setSelected(false);
    compassLayout5.setSelected(false);
    compassLayout6.setSelected(false);
    switch (compassType) {
      case 1:
        compassLayout1.setSelected(true);
        compassView.setCompassImage(R.mipmap.compass1);
        break;
      case 2:
        compassLayout2.setSelected(true);
        compassView.setCompassImage(R.mipmap.compass2);
        break;
      case 3:
        compassLayout3.setSelected(true);
        compassView.setCompassImage(R.mipmap.compass3);
        break;
      case 4:
        compassLayout4.setSelected(true);
        compassView.setCompassImage(R.mipmap.compass4);
        break;
      case 5:
        compassLayout5.setSelected(true);
        compassView.setCompassImage(R.mipmap.compass5);
        break;
      case 6:
        compassLayout6.setSelected(true);
        compassView.setCompassImage(R.mipmap.compass6);
        break;
      // compassType 0 (the value after a failed MMKV read) or any value outside 1 to 6 lands here
      // and shows style 1.
      default:
        compassLayout1.setSelected(true);
        compassView.setCompassImage(R.mipmap.compass1);
        break;
    }
  }

  /**
   * For a tab this brings the matching compass layer to the front and selects its indicator and
   * button, then sets the description and label. A tab outside 0 to 4 clears every selection and
   * leaves both texts unchanged.
   */
  public void selectTab(int tab) {
    //罗盘上对应方位置顶并选中
    try {
      // Every indicator is cleared before one is selected. Any exception from the compass view's
      // layers or indicators is printed and swallowed, so the buttons and texts below still
      // update.
      compassView.caiShenIndicator.setSelected(false);
      compassView.xiShenIndicator.setSelected(false);
      compassView.fuShenIndicator.setSelected(false);
      compassView.yangGuiIndicator.setSelected(false);
      compassView.yinGuiIndicator.setSelected(false);
      switch (tab) {
        case 0:
          // bringToFront moves this layer to the top of its parent's drawing order, so it draws
          // over its siblings.
          compassView.caiShenLayer.bringToFront();
          compassView.caiShenIndicator.setSelected(true);
          break;
        case 1:
          compassView.xiShenLayer.bringToFront();
          compassView.xiShenIndicator.setSelected(true);
          break;
        case 2:
          compassView.fuShenLayer.bringToFront();
          compassView.fuShenIndicator.setSelected(true);
          break;
        case 3:
          compassView.yangGuiLayer.bringToFront();
          compassView.yangGuiIndicator.setSelected(true);
          break;
        case 4:
          compassView.yinGuiLayer.bringToFront();
          compassView.yinGuiIndicator.setSelected(true);
          break;
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The buttons are cleared outside the try, so even after a failure above, at most one ends up
    // selected.
    caiShenButton.setSelected(false);
    xiShenButton.setSelected(false);
    fuShenButton.setSelected(false);
    yangGuiButton.setSelected(false);
    yinGuiButton.setSelected(false);

    // Directions start null, and each is written into labelText only when it is non-null; a null
    // direction leaves the label showing its earlier text.
    String caiDirection = null;
    String xiDirection = null;
    String fuDirection = null;
    String yangGuiDirection = null;
    String yinGuiDirection = null;
    // dateType 1 uses the lunar getters and every other value uses the Solar variants. The yinGui
    // direction comes from LunarUtil, indexed by dayIndex + 1 in one case and keyed by the day's
    // yin-gui trigram in the other.
    if (dateType == 1) {
      caiDirection = lunar.getDayPositionCai();
      xiDirection = lunar.getDayPositionXi();
      fuDirection = lunar.getDayPositionFu();
      yangGuiDirection = lunar.getDayPositionYangGui();
      yinGuiDirection = LunarUtil.POSITION_YIN_GUI[lunar.getDayGanIndex() + 1];
    } else {
      caiDirection = lunar.getDayPositionCaiDesc();
      xiDirection = lunar.getDayPositionXiDesc();
      fuDirection = lunar.getDayPositionFuDesc();
      yangGuiDirection = lunar.getDayPositionYangGuiDesc();
      yinGuiDirection = LunarUtil.POSITION_DESC.get(lunar.getDayPositionYinGui());
    }

    // Only the chosen tab's direction is shown, although all five were computed above. For tabs 0
    // to 4, descText is always replaced.
    switch (tab) {
      case 0:
        caiShenButton.setSelected(true);
        descText.setText("财神主管神明，在财神方位打牌、打麻将、工商开门、祭拜、求财的人能增强财运。");
        if (caiDirection != null) {
          labelText.setText("财神方位在 " + caiDirection);
        }
        break;
      case 1:
        xiShenButton.setSelected(true);
        descText.setText("喜神所在的方位有利于增强人的感情运势，对于谈恋爱、找桃花运、表白的人有较大作用。");
        if (xiDirection != null) {
          labelText.setText("喜神方位在 " + xiDirection);
        }
        break;
      case 2:
        fuShenButton.setSelected(true);
        descText.setText("福神象征多福避难、吉星高照、福大财多、寿命长，福神方位可增添福气、财运、寿元。");
        if (fuDirection != null) {
          labelText.setText("福神方位在 " + fuDirection);
        }
        break;
      case 3:
        yangGuiButton.setSelected(true);
        descText.setText("阳贵在白天，在此方位容易求得贵人相助。");
        if (yangGuiDirection != null) {
          labelText.setText("阳贵方位在 " + yangGuiDirection);
        }
        break;
      case 4:
        yinGuiButton.setSelected(true);
        descText.setText("阴贵在晚上，在此方位容易求得贵人相助。");
        if (yinGuiDirection != null) {
          labelText.setText("阴贵方位在 " + yinGuiDirection);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Registers compassView for orientation updates at the game rate while the activity is in the
   * foreground; nothing is registered when the view has no SensorManager.
   */
  @Override
  public void onResume() {
    super.onResume();
    SensorManager sensorManager = compassView.sensorManager;
    if (sensorManager != null) {
      sensorManager.registerListener(compassView,
          sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
          SensorManager.SENSOR_DELAY_GAME);
    }
  }

  @Override
  public void onPause() {
    // Unregisters the listener added in onResume, so updates stop while the activity is paused.
    super.onPause();
    SensorManager sensorManager = compassView.sensorManager;
    if (sensorManager != null) {
      sensorManager.unregisterListener(compassView);
    }
  }

}
