/*
 * Shows a list of solar-term names, one String per row, in a RecyclerView. onCreateViewHolder
 * gives each SolarViewHolder the adapter's displayMode once, when the holder is created. Both
 * onBindViewHolder overloads push the adapter's selectedPosition into the holder just before the
 * base bind runs, so a changed selection reaches a holder on its next bind. The holder's bind
 * turns the name into an icon, a date from CalendarDateHelper for that display mode, a lunar line
 * and a Gregorian timestamp, and tints the row whose position matches the selection.
 * openFestivalPage opens WebpageActivity on a page keyed by the term name.
 */
package app.calendar.almanac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.init.BaseApplication;
import app.image.ImageLoader;
import base.adapter.ListAdapter;
import base.adapter.RecyclerAdapter;
import com.app.weather.calendar.core.util.CalendarDateHelper;
import com.lanberia.library_base.web.WebpageActivity;
import com.lanberia.library_weather.R;
import com.nlf.calendar.util.LunarUtil;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SolarListAdapter extends ListAdapter {

    /**
     * Every holder passes this to CalendarDateHelper.toCalendar, but each holder copies it when
     * created, so changing it later does not reach holders that already exist.
     */
    public int displayMode;
    /**
     * Adapter position to highlight; holders read it only through the copy made in
     * onBindViewHolder.
     */
    public int selectedPosition;

    public SolarListAdapter(int displayMode) {
        // -1 matches no adapter position, since positions start at 0, so no row is highlighted
        // until a position is set.
        this.selectedPosition = -1;

        this.displayMode = displayMode;
    }

    /**
     * Both bind overloads copy the current selection into the holder before delegating, so bind
     * compares against the latest value. Every holder must be a SolarViewHolder, or the cast
     * throws.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerAdapter holder, int position) {
        SolarViewHolder solarHolder = (SolarViewHolder) holder;
        if (solarHolder != null) {
            solarHolder.selectedPosition = selectedPosition;
        }
        super.onBindViewHolder(solarHolder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SolarViewHolder solarHolder = (SolarViewHolder) holder;
        if (solarHolder != null) {
            solarHolder.selectedPosition = selectedPosition;
        }
        super.onBindViewHolder(solarHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself; the
        // layout must hold every id the holder looks up.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_solar_list, parent, false);
        return new SolarViewHolder(itemView, displayMode);
    }

    /**
     * Binds one solar-term name; its two public ints are per-holder copies of the adapter's
     * fields.
     */
    public static class SolarViewHolder extends RecyclerAdapter {

        public int displayMode;
        public int selectedPosition;
        public ImageView iconView;
        public TextView nameView;
        public TextView dateView;
        public TextView lunarDateView;
        public RelativeLayout rootLayout;

        public SolarViewHolder(@NonNull View itemView, int displayMode) {
            super(itemView);
            this.displayMode = displayMode;
            this.iconView = itemView.findViewById(R.id.img_solar_icon);
            this.nameView = itemView.findViewById(R.id.tv_solar_name);
            this.dateView = itemView.findViewById(R.id.tv_solar_date);
            this.lunarDateView = itemView.findViewById(R.id.tv_lunar_date);
            this.rootLayout = itemView.findViewById(R.id.rel_root);
        }

        /**
         * item must be a String or the cast throws; a null name, or one outside the twenty-four
         * cases below, leaves resId at 0 when it reaches ImageLoader.
         */
        @Override
        public void bind(Object item, int pos) {
            final String solarName = (String) item;

            // 设置图标
            int resId = 0;
            if (solarName != null) {
                switch (solarName) {
                    case "立春":
                        resId = R.mipmap.ic_solar_lichun;
                        break;
                    case "雨水":
                        resId = R.mipmap.ic_solar_yushui;
                        break;
                    case "惊蛰":
                        resId = R.mipmap.ic_solar_jingzhe;
                        break;
                    case "春分":
                        resId = R.mipmap.ic_solar_chunfen;
                        break;
                    case "清明":
                        resId = R.mipmap.ic_solar_qingming;
                        break;
                    case "谷雨":
                        resId = R.mipmap.ic_solar_guyu;
                        break;
                    case "立夏":
                        resId = R.mipmap.ic_solar_lixia;
                        break;
                    case "小满":
                        resId = R.mipmap.ic_solar_xiaoman;
                        break;
                    case "芒种":
                        resId = R.mipmap.ic_solar_mangzhong;
                        break;
                    case "夏至":
                        resId = R.mipmap.ic_solar_xiazhi;
                        break;
                    case "小暑":
                        resId = R.mipmap.ic_solar_xiaoshu;
                        break;
                    case "大暑":
                        resId = R.mipmap.ic_solar_dashu;
                        break;
                    case "立秋":
                        resId = R.mipmap.ic_solar_liqiu;
                        break;
                    case "处暑":
                        resId = R.mipmap.ic_solar_chushu;
                        break;
                    case "白露":
                        resId = R.mipmap.ic_solar_bailu;
                        break;
                    case "秋分":
                        resId = R.mipmap.ic_solar_qiufen;
                        break;
                    case "寒露":
                        resId = R.mipmap.ic_solar_hanlu;
                        break;
                    case "霜降":
                        resId = R.mipmap.ic_solar_shuangjiang;
                        break;
                    case "立冬":
                        resId = R.mipmap.ic_solar_lidong;
                        break;
                    case "小雪":
                        resId = R.mipmap.ic_solar_xiaoxue;
                        break;
                    case "大雪":
                        resId = R.mipmap.ic_solar_daxue;
                        break;
                    case "冬至":
                        resId = R.mipmap.ic_solar_dongzhi;
                        break;
                    case "小寒":
                        resId = R.mipmap.ic_solar_xiaohan;
                        break;
                    case "大寒":
                        resId = R.mipmap.ic_solar_dahan;
                        break;
                }
            }
            ImageLoader.loadResource(iconView, resId);

            // 设置节气名称
            setTextOrDefault(nameView, solarName, "");

            // 设置对应日期
            Calendar calendar = CalendarDateHelper.toCalendar(displayMode, solarName);
            // Stays null when CalendarDateHelper returns no Calendar for this name, which triggers
            // the fallback below.
            Lunar lunarDate = null;
            if (null != calendar) {
                // Calendar months run 0 to 11 while Solar.fromYmdHms takes 1 to 12, hence the +1:
                // a Calendar in March reports MONTH 2 and is passed as 3.
                lunarDate = Solar.fromYmdHms(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                        calendar.get(Calendar.SECOND)).getLunar();
            }
            // Falls back to the current moment, so lunarDate is never null when the lunar text is
            // built; that text takes the year stem and branch indexes plus one into LunarUtil.GAN
            // and LunarUtil.ZHI, then the lunar month, the lunar day and the branch of the hour.
            if (lunarDate == null) {
                Calendar currentCalendar = Calendar.getInstance();
                lunarDate = Solar.fromYmdHms(currentCalendar.get(Calendar.YEAR),
                        currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.DAY_OF_MONTH),
                        currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE),
                        currentCalendar.get(Calendar.SECOND)).getLunar();
            }

            // 农历日期
            setTextOrDefault(lunarDateView, LunarUtil.GAN[lunarDate.getYearGanIndex() + 1] + LunarUtil.ZHI[lunarDate.getYearZhiIndex() + 1] + "年" + "  "
                    + lunarDate.getMonthInChinese() + "月" + lunarDate.getDayInChinese() + "  " + lunarDate.getTime().getZhi() + "时", "");

            // 公历日期 (the current time too when there is no calendar, as for the lunar text)
            long timeMillis = calendar != null ? calendar.getTimeInMillis() : System.currentTimeMillis();
            // Formatted in the device's default locale and time zone; a new formatter is made on
            // every bind.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(timeMillis));
            setTextOrDefault(dateView, date, "");

            // 设置选中状态
            BaseApplication application = BaseApplication.getInstance();
            // Compares the selection copied in at bind time with this row's position; every bind
            // sets one of the two colors, so a recycled row never keeps an old highlight.
            if (selectedPosition == pos) {
                // Color 0 is fully transparent and is used when BaseApplication has no instance.
                rootLayout.setBackgroundColor(application != null ? ContextCompat.getColor(application, R.color.base_app_red_10) : 0);
            } else {
                rootLayout.setBackgroundColor(application != null ? ContextCompat.getColor(application, R.color.white) : 0);
            }
        }

        /**
         * Builds the page address by appending the raw term name as the name query parameter and
         * opens it in WebpageActivity with an empty title; nothing happens when itemView has no
         * Context.
         */
        @Override
        public void openFestivalPage(Object item, int pos) {
            final String solarName = (String) item;
            String urlStr = "http://www.almanac.example/index/h5/festival.html?name=" + solarName;
            Context context = itemView.getContext();
            if (null != context) {
                Intent intent = new Intent(context, WebpageActivity.class);
                intent.putExtra("arg_url", urlStr);
                intent.putExtra("arg_title", "");
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, or Android throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }

        }
    }

}
