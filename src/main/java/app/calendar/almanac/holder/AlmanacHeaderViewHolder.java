/*
 * Fills the header card of the almanac tab from the current day held by CalendarManager. The
 * constructor looks up the views, applies a font asset to the lunar date and makes a VoicePlayer
 * whose callback swaps the voice icon between play and playing. bind converts the current day to a
 * Lunar and writes the yi and ji lists. When CalendarDataRepository has data for that day, it also
 * builds clickable festival names and the lunar detail line. It then sets the click listeners; the
 * voice icon's listener calls speakAlmanac, which composes a spoken sentence from the same sources
 * and plays it.
 */
package app.calendar.almanac.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import app.init.BaseApplication;
import app.image.ImageLoader;
import com.app.weather.calendar.core.festival.FestivalHelper;
import calendar.data.CalendarDataRepository;
import com.app.weather.calendar.module.tab.CalendarManager;
import app.calendar.almanac.CalendarCardAdapter;
import app.calendar.almanac.model.AlmanacTabData;
import com.app.weather.voice.VoicePlayer;
import com.lanberia.library_weather.wnl.core.WnlCalendar;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAllCalendarModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiLunarDateModel;
import com.lanberia.library_weather.wnl.core.dto.DTOFestivalDate;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.List;

public class AlmanacHeaderViewHolder extends CalendarCardAdapter.BaseCardHolder {

    public TextView lunarDateView;
    public TextView lunarDetailView;
    public ImageView yiJiIcon;
    public TextView yiView;
    public TextView jiView;
    public RelativeLayout festivalLayout;
    public TextView festivalView;
    public ImageView festivalIcon;
    public FrameLayout adFrame;
    public ImageView voiceIcon;
    public LinearLayout lunarAdLayout;
    /**
     * One player per holder, created with the callback below; speakAlmanac plays through it.
     */
    public VoicePlayer voicePlayer;
    public LinearLayout lunarInfoLayout;

    public AlmanacHeaderViewHolder(@NonNull View itemView) {
        super(itemView);

        this.lunarInfoLayout = itemView.findViewById(com.lanberia.library_weather.R.id.linear_lunar_info);
        this.lunarAdLayout = itemView.findViewById(com.lanberia.library_weather.R.id.linear_lunar_ad);
        this.adFrame = itemView.findViewById(com.lanberia.library_weather.R.id.frame_calendar_lunar_grid_ad);
        this.lunarDateView = itemView.findViewById(com.lanberia.library_weather.R.id.tv_lunar_date);
        this.lunarDetailView = itemView.findViewById(com.lanberia.library_weather.R.id.tv_lunar_detail);
        this.yiJiIcon = itemView.findViewById(com.lanberia.library_weather.R.id.img_select_yi_ji);
        this.yiView = itemView.findViewById(com.lanberia.library_weather.R.id.tv_yi);
        this.jiView = itemView.findViewById(com.lanberia.library_weather.R.id.tv_ji);
        this.festivalLayout = itemView.findViewById(com.lanberia.library_weather.R.id.rel_festival);
        this.festivalView = itemView.findViewById(com.lanberia.library_weather.R.id.tv_festival);
        this.festivalIcon = itemView.findViewById(com.lanberia.library_weather.R.id.img_festival);
        this.voiceIcon = itemView.findViewById(com.lanberia.library_weather.R.id.img_voice);

        // A missing or unreadable lunar_font.ttf asset is caught and logged, leaving the view's
        // default typeface; the font is read again for every holder created.
        if (null != lunarDateView) {
            try {
                Typeface typeface = Typeface.createFromAsset(BaseApplication.getInstance().getAssets(), "lunar_font.ttf");
                lunarDateView.setTypeface(typeface);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        itemView.getContext();
        // onStop sets the idle icon straight on the view, while onStart loads the playing icon
        // through ImageLoader.
        VoicePlayer.Callback callback = new VoicePlayer.Callback() {
            @Override
            public void onStop() {
                voiceIcon.setImageResource(com.lanberia.library_weather.R.mipmap.wnl_ic_voice_play);
            }

            @Override
            public void onStart() {
                ImageLoader.loadResource(voiceIcon, com.lanberia.library_weather.R.mipmap.wnl_ic_voice_playing);
            }
        };
        this.voicePlayer = new VoicePlayer(callback);
    }

    /**
     * The lunar-info listener and the yi-ji listener are set on every bind. Everything else is
     * written only when CalendarManager has a calendar, so with none the views keep their previous
     * content and the voice icon keeps its previous listener.
     */
    @Override
    public void bind(Object data, int pos) {
        AlmanacTabData tabData = (AlmanacTabData) data;
        // 跳转到黄历页面的点击事件监听(点击顶部阴历信息部分)
        lunarInfoLayout.setOnClickListener(new AlmanacTabClickListener(AlmanacHeaderViewHolder.this));

        WnlCalendar wnlCalendar = CalendarManager.getInstance().getCalendar();
        if (null != wnlCalendar) {
            java.util.Calendar calendar = wnlCalendar.toCalendar();
            Lunar lunarDate = null;
            if (null != calendar) {
                // The +1 turns Calendar's 0-based month into the 1-based month Solar expects.
                lunarDate = Solar.fromYmdHms(calendar.get(java.util.Calendar.YEAR),
                        calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH),
                        calendar.get(java.util.Calendar.HOUR_OF_DAY), calendar.get(java.util.Calendar.MINUTE),
                        calendar.get(java.util.Calendar.SECOND)).getLunar();
            }
            // With no Calendar from WnlCalendar the current moment is used, so lunarDate is
            // non-null from here on.
            if (lunarDate == null) {
                java.util.Calendar currentCalendar = java.util.Calendar.getInstance();
                lunarDate = Solar.fromYmdHms(currentCalendar.get(java.util.Calendar.YEAR),
                        currentCalendar.get(java.util.Calendar.MONTH) + 1, currentCalendar.get(java.util.Calendar.DAY_OF_MONTH),
                        currentCalendar.get(java.util.Calendar.HOUR_OF_DAY), currentCalendar.get(java.util.Calendar.MINUTE),
                        currentCalendar.get(java.util.Calendar.SECOND)).getLunar();
            }

            // 宜
            List<String> yiList = lunarDate.getDayYi();
            // Joins the day's yi entries with single spaces and no trailing space: ["A", "B"]
            // gives "A B". A null entry adds no text but still gets its separator, and an empty
            // list gives "", for which "无" is passed as the default.
            int yiSize = yiList.size();
            String yiStr = "";
            int yiIndex = 0;
            for (String yiItem : yiList) {
                if (null != yiItem) {
                    yiStr += yiItem;
                }
                // 不是最后一个
                if (yiIndex != yiSize - 1) {
                    yiStr += " ";
                }
                yiIndex++;
            }
            setTextOrDefault(yiView, yiStr, "无");

            // 忌
            List<String> jiList = lunarDate.getDayJi();
            // The ji list is joined the same way, with "无" as the default.
            int jiSize = jiList.size();
            String jiStr = "";
            int jiIndex = 0;
            for (String jiItem : jiList) {
                if (null != jiItem) {
                    jiStr += jiItem;
                }
                // 不是最后一个
                if (jiIndex != jiSize - 1) {
                    jiStr += " ";
                }
                jiIndex++;
            }
            setTextOrDefault(jiView, jiStr, "无");

            // Festivals and the lunar detail are rebuilt only when the repository has data for
            // this day; otherwise the festival layout keeps its last visibility and text.
            ApiAllCalendarModel allCalendarDto = CalendarDataRepository.getInstance().getAllCalendar(wnlCalendar.toCalendar());
            if (null != allCalendarDto) {
                List<DTOFestivalDate.DTOFestival> festivalList = FestivalHelper.getFestivals(wnlCalendar.toCalendar(), lunarDate, true);
                StringBuilder festivalBuilder = new StringBuilder();
                // Each non-null festival name is followed by one space, and 秋分 is followed by 丰收节
                // as a separate name: [X, 秋分] gives "X 秋分 丰收节 ".
                for (DTOFestivalDate.DTOFestival festival : festivalList) {
                    if (null != festival) {
                        festivalBuilder.append(festival.getName());
                        festivalBuilder.append(" ");
                        if (TextUtils.equals(festival.getName(), "秋分")) {
                            festivalBuilder.append("丰收节");
                            festivalBuilder.append(" ");
                        }
                    }
                }
                // No names leaves the builder empty, which hides the whole festival row.
                if (TextUtils.isEmpty(festivalBuilder.toString())) {
                    festivalLayout.setVisibility(View.GONE);
                } else {
                    festivalLayout.setVisibility(View.VISIBLE);
                    // LinkMovementMethod lets the TextView pass taps to the ClickableSpans set
                    // below; without it the names are not clickable.
                    festivalView.setMovementMethod(LinkMovementMethod.getInstance());
                    Context context = itemView.getContext();
                    String content = festivalBuilder.toString();
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(content);
                    // 将节日名按空格分割，每个节日名可单独点击
                    String[] split = content.split(" ");
                    // String.split drops the trailing empty string left by the final space, so "X
                    // 秋分 丰收节 " yields three names and each gets its own span.
                    if (null != split && split.length > 0) {
                        for (String festivalName : split) {
                            // Each span covers the first occurrence of the name in content, uses
                            // flags 0, and opens that name's page through FestivalClickableSpan.
                            int start = content.indexOf(festivalName);
                            builder.setSpan(new FestivalClickableSpan(this, festivalName, context), start, start + festivalName.length(), 0);
                        }
                    }
                    festivalView.setText(builder);
                }

                ApiLunarDateModel lunar=allCalendarDto.getLunar();
                if (null != lunar) {
                    setTextOrDefault(lunarDateView, lunar.getLunarDate(), "");

                    StringBuilder detailBuilder = new StringBuilder();
                    // A week index of 0 adds nothing; otherwise it becomes 第N周. With index 12 and
                    // week 周五 the line starts "第12周 周五 ", followed by year plus 年, 【属zodiac】,
                    // month plus "月 " and day plus 日; each part is skipped when it is null.
                    if (lunar.getWeekIndex() == 0) {

                    } else {
                        detailBuilder.append("第");
                        detailBuilder.append(lunar.getWeekIndex());
                        detailBuilder.append("周");
                        detailBuilder.append(" ");
                    }
                    if (TextUtils.isEmpty(lunar.getWeek())) {

                    } else {
                        detailBuilder.append(lunar.getWeek());
                        detailBuilder.append(" ");
                    }
                    if (null != lunar.getLunarYear()) {
                        detailBuilder.append(lunar.getLunarYear());
                        detailBuilder.append("年");
                    }
                    if (null != lunar.getZodiac()) {
                        detailBuilder.append("【");
                        detailBuilder.append("属");
                        detailBuilder.append(lunar.getZodiac());
                        detailBuilder.append("】");
                    }
                    if (null != lunar.getLunarMonth()) {
                        detailBuilder.append(lunar.getLunarMonth());
                        detailBuilder.append("月 ");
                    }
                    if (null != lunar.getLunarDay()) {
                        detailBuilder.append(lunar.getLunarDay());
                        detailBuilder.append("日");
                    }
                    setTextOrDefault(lunarDetailView, detailBuilder.toString(), "");
                }
            }

            // lunarDate is assigned twice above, so the anonymous listener needs this final copy;
            // allCalendarDto, assigned once, can be captured as it is and may be null.
            final Lunar finalLunarDate = lunarDate;
            voiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    speakAlmanac(allCalendarDto, finalLunarDate, view);
                }
            });

        }

        // 宜忌
        yiJiIcon.setOnClickListener(new View.OnClickListener() {
            // Opens the /wnl/yiJiDetail route through ARouter; this listener is set even when
            // CalendarManager has no calendar.
            @Override
            public void onClick(View view) {
                ARouter.getInstance().build("/wnl/yiJiDetail").navigation();
            }
        });
    }

    /**
     * 播报老黄历
     */
    public void speakAlmanac(ApiAllCalendarModel allCalendarDto, Lunar lunarDate, View view) {
        // Composes the spoken text from a date part built from allCalendarDto's lunar model, a
        // yi-ji part built from lunarDate, and a pause of trailing spaces. Each part is skipped
        // when its source is null, and the text is played even when both are skipped.
        StringBuilder builder = new StringBuilder();
        if (null != allCalendarDto) {
            ApiLunarDateModel lunar=allCalendarDto.getLunar();
            if (null != lunar) {
                builder.append("今天是");
                builder.append(lunar.getLunarDate());
                builder.append("。");
                // Uses the same week and lunar fields as the detail line in bind, but without the
                // zodiac, with 。 after the opening lunar date and ， after the day.
                if (lunar.getWeekIndex() == 0) {

                } else {
                    builder.append("第");
                    builder.append(lunar.getWeekIndex());
                    builder.append("周");
                    builder.append(" ");
                }
                if (TextUtils.isEmpty(lunar.getWeek())) {

                } else {
                    builder.append(lunar.getWeek());
                    builder.append(" ");
                }
                if (null != lunar.getLunarYear()) {
                    builder.append(lunar.getLunarYear());
                    builder.append("年");
                }
                if (null != lunar.getLunarMonth()) {
                    builder.append(lunar.getLunarMonth());
                    builder.append("月 ");
                }
                if (null != lunar.getLunarDay()) {
                    builder.append(lunar.getLunarDay());
                    builder.append("日");
                    builder.append("，");
                }
            }
        }
        if (null != lunarDate) {
            builder.append("今日宜忌。");
            builder.append(" ");
            String yiStr = "";
            List<String> yiList = lunarDate.getDayYi();
            int index = 0;
            // Unlike the on-screen lists, entries here are joined with commas: ["A", "B"] gives
            // "A,B".
            int yiSize = yiList.size();
            for (String yiItem : yiList) {
                if (null != yiItem) {
                    yiStr += yiItem;
                }
                // 不是最后一个
                if (index != yiSize - 1) {
                    yiStr += ",";
                }
                index++;
            }

            String jiStr = "";
            List<String> jiList = lunarDate.getDayJi();
            int jiSize = jiList.size();
            index = 0;
            for (String jiItem : jiList) {
                if (null != jiItem) {
                    jiStr += jiItem;
                }
                // 不是最后一个
                if (index != jiSize - 1) {
                    jiStr += ",";
                }
                index++;
            }

            // The result reads 宜：A,B，忌：C followed by four spaces.
            builder.append("宜：");
            builder.append(yiStr);
            builder.append("，");
            builder.append("忌：");

            builder.append(jiStr);
            builder.append("    ");
        }
        String text = builder.toString();
        // Inserts a comma between the two characters of 掘井 wherever it appears in the text, before
        // playback.
        text = text == null ? text : text.replace("掘井", "掘，井");
        // Plays with the application Context, not the item view's.
        voicePlayer.play(BaseApplication.getInstance(), text);
    }

}
