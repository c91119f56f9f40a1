/*
 * Inside dial, stacks the compass image and then one full-size layer per marker, each holding a
 * label at top centre, so rotating a layer about its centre moves its label around the ring.
 * setCalendar rotates each layer to that day's trigram, and onSensorChanged turns dial itself,
 * carrying the layers with it. The constructor registers nothing with sensorManager, so sensor
 * events arrive only once a caller registers this view.
 */
package com.lanberia.library_weather.wnl.module.almanac.weight;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.core.WnlCalendar;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;
import com.nlf.calendar.util.LunarUtil;

import java.util.Calendar;

/**
 * 罗盘：表盘随方向传感器转动（正北朝上），五个神位各一层，标在当日的方位上
 */
public class CompassView extends FrameLayout implements SensorEventListener {

    public SensorManager sensorManager;
    public View caiShenIndicator, xiShenIndicator, fuShenIndicator, yangGuiIndicator, yinGuiIndicator;
    public View caiShenLayer, xiShenLayer, fuShenLayer, yangGuiLayer, yinGuiLayer;
    public final FrameLayout dial;
    private final ImageView compassImage;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        dial = new FrameLayout(context);
        addView(dial, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        compassImage = new ImageView(context);
        dial.addView(compassImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        caiShenLayer = addLayer("财");
        xiShenLayer = addLayer("喜");
        fuShenLayer = addLayer("福");
        yangGuiLayer = addLayer("阳");
        yinGuiLayer = addLayer("阴");
        // addLayer adds one child to each layer, so index 0 is that layer's label.
        caiShenIndicator = ((FrameLayout) caiShenLayer).getChildAt(0);
        xiShenIndicator = ((FrameLayout) xiShenLayer).getChildAt(0);
        fuShenIndicator = ((FrameLayout) fuShenLayer).getChildAt(0);
        yangGuiIndicator = ((FrameLayout) yangGuiLayer).getChildAt(0);
        yinGuiIndicator = ((FrameLayout) yinGuiLayer).getChildAt(0);
    }

    /**
     * Layers are added after the image and in call order, so later layers draw on top.
     */
    private View addLayer(String name) {
        FrameLayout layer = new FrameLayout(getContext());
        TextView indicator = new TextView(getContext());
        indicator.setText(name);
        indicator.setTextColor(Color.WHITE);
        indicator.setGravity(Gravity.CENTER);
        indicator.setBackgroundResource(R.drawable.bg_almanac_selectable);
        layer.addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        dial.addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layer;
    }

    /** 各神位转到当日的方位（八卦方位，坎为正北，顺时针每卦 45°）；没有日期时用今天 */
    public void setCalendar(WnlCalendar calendar, boolean solar) {
        // A null WnlCalendar or a null inner Calendar falls back to now. Adding 1 to the month
        // turns Calendar's 0-based month into the 1–12 that fromYmd takes.
        Calendar date = calendar == null || calendar.getCalendar() == null ? Calendar.getInstance() : calendar.getCalendar();
        Lunar lunar = Solar.fromYmd(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)).getLunar();
        caiShenLayer.setRotation(angle(lunar.getDayPositionCai()));
        xiShenLayer.setRotation(angle(lunar.getDayPositionXi()));
        fuShenLayer.setRotation(angle(lunar.getDayPositionFu()));
        yangGuiLayer.setRotation(angle(lunar.getDayPositionYangGui()));
        // The yin-gui position comes from a table at day-stem index + 1, not from a Lunar getter
        // like the other four.
        yinGuiLayer.setRotation(angle(LunarUtil.POSITION_YIN_GUI[lunar.getDayGanIndex() + 1]));
    }

    /**
     * 坎 gives 0°, 离 at index 4 gives 180° and 乾 gives 315°. A string that is not found gives
     * indexOf −1, so −45°.
     */
    private static float angle(String bagua) {
        return "坎艮震巽离坤兑乾".indexOf(bagua) * 45f;
    }

    public void setCompassImage(int resId) {
        compassImage.setImageResource(resId);
    }

    /** 方向传感器 values[0] 为手机朝向的方位角，表盘反向转动使正北朝上 */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Other sensor types are ignored, but an event with a null sensor is still applied.
        if (event.sensor == null || event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // setRotation turns clockwise, so facing east (90°) rotates the dial −90° and brings
            // its north mark to the left, toward true north.
            dial.setRotation(-event.values[0]);
        }
    }

    /**
     * Accuracy changes are ignored.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
