/*
 * Shows one day's almanac card for CalendarStore's current date. refreshData merges two sources
 * into the text views: a Lunar computed locally from that date, and the ApiAllCalendarModel that
 * CalendarDataRepository returns for it. The date picker, the day arrows and the today button each
 * update CalendarStore and then call refreshData; the picker and arrows also post a RefreshEvent
 * of type 1 on RxBus. The holder itself redraws only on type 2 events. bind attaches click
 * listeners that navigate to detail pages through ARouter, then redraws.
 */
package almanac.viewholder;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanberia.library_weather.R;
import com.lanberia.library_weather.config.SwitchEnum;
import com.lanberia.library_weather.wnl.core.WnlCalendar;
import com.lanberia.library_weather.wnl.core.db.mdoel.DBDivineModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAllCalendarModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAlmanacModel;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiLunarDateModel;
import com.lanberia.library_weather.wnl.weight.AlmanacHourView;

import almanac.AlmanacAdapter;
import almanac.event.RefreshEvent;
import app.calendar.picker.CalendarPicker;
import app.config.SwitchManager;
import app.init.BaseApplication;
import app.rx.RxBus;
import app.util.DateUtils;
import calendar.CalendarStore;
import calendar.data.CalendarDataRepository;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.PublishSubject;

import java.util.Calendar;
import java.util.List;

public class AlmanacViewHolder extends AlmanacAdapter.ViewHolder{
    
    /**
     * Every view field is looked up once in the constructor from the item layout and reused by
     * each later bind and refresh.
     */
    public LinearLayout dateLayout;
    public LinearLayout readMoreLayout;
    public LinearLayout contentLayout;
    public AlmanacHourView hourView;
    public TextView dateText;
    public TextView lunarDateText;
    public ImageView prevDateImage;
    public ImageView nextDateImage;
    public TextView lunarDateDetailText;
    public TextView yiText;
    public TextView jiText;
    public TextView wuxingText;
    public TextView zhishenText;
    public TextView pengzuText;
    public TextView chongshaText;
    public TextView xingxiuText;
    public TextView jishenyiquText;
    public TextView xiongshenyijiText;
    public TextView taishenText;
    public TextView jianchuText;
    public TextView caishenText;
    public TextView xishenText;
    public TextView fushenText;
    public TextView yangguiText;
    
    public LinearLayout modernLayout;
    public LinearLayout yiJiLayout;
    public LinearLayout wuxingLayout;
    public LinearLayout zhishenLayout;
    public LinearLayout pengzuLayout;
    public LinearLayout chongshaLayout;
    public LinearLayout xingxiuLayout;
    public LinearLayout jishenLayout;
    public LinearLayout taishenLayout;
    public LinearLayout jianchuLayout;
    public LinearLayout xiongshenLayout;
    public LinearLayout caishenLayout;
    public LinearLayout xishenLayout;
    public LinearLayout fushenLayout;
    public LinearLayout yangguiLayout;
    public LinearLayout compassLayout;
    
    public ImageView yiJiQueryImage;
    public ImageView todayImage;
    
    public RelativeLayout chongshaContentLayout;
    public TextView chongshaContentText;
    
    /**
     * Owned by this holder; the date row and the lunar date text both open it, and its listener,
     * set in the constructor, applies the chosen date.
     */
    public CalendarPicker datePicker;

    public AlmanacViewHolder(@NonNull View itemView) {
        super(itemView);
        dateLayout = itemView.findViewById(R.id.linear_almanac_date);
        readMoreLayout = itemView.findViewById(R.id.linear_read_more);
        contentLayout = itemView.findViewById(R.id.linear_almanac_content);
        hourView = itemView.findViewById(R.id.almanac_hour_view);
        dateText = itemView.findViewById(R.id.tv_date);
        lunarDateText = itemView.findViewById(R.id.tv_lunar_date);
        prevDateImage = itemView.findViewById(R.id.img_date_left);
        nextDateImage = itemView.findViewById(R.id.img_date_right);
        lunarDateDetailText = itemView.findViewById(R.id.tv_lunar_date_detail);
        yiText = itemView.findViewById(R.id.tv_yi);
        jiText = itemView.findViewById(R.id.tv_ji);
        wuxingText = itemView.findViewById(R.id.tv_wuxing);
        zhishenText = itemView.findViewById(R.id.tv_zhishen);
        pengzuText = itemView.findViewById(R.id.tv_pengZu);
        chongshaText = itemView.findViewById(R.id.tv_chongsha);
        xingxiuText = itemView.findViewById(R.id.tv_xingxiu);
        jishenyiquText = itemView.findViewById(R.id.tv_jishenyiqu);
        xiongshenyijiText = itemView.findViewById(R.id.tv_xiongshenyiji);
        taishenText = itemView.findViewById(R.id.tv_taishen);
        jianchuText = itemView.findViewById(R.id.tv_jianchu);
        caishenText = itemView.findViewById(R.id.tv_cai_shen);
        xishenText = itemView.findViewById(R.id.tv_xi_shen);
        fushenText = itemView.findViewById(R.id.tv_fu_shen);
        yangguiText = itemView.findViewById(R.id.tv_yang_gui);
        modernLayout = itemView.findViewById(R.id.linear_almanac_modern);
        yiJiLayout = itemView.findViewById(R.id.linear_yi_ji);
        wuxingLayout = itemView.findViewById(R.id.linear_wuxing);
        zhishenLayout = itemView.findViewById(R.id.linear_zhishen);
        pengzuLayout = itemView.findViewById(R.id.linear_pengzu);
        chongshaLayout = itemView.findViewById(R.id.linear_chongsha);
        xingxiuLayout = itemView.findViewById(R.id.linear_xingxiu);
        jishenLayout = itemView.findViewById(R.id.linear_jishen);
        taishenLayout = itemView.findViewById(R.id.linear_taishen);
        jianchuLayout = itemView.findViewById(R.id.linear_jianchu);
        xiongshenLayout = itemView.findViewById(R.id.linear_xiongshen);
        caishenLayout = itemView.findViewById(R.id.linear_cai_shen);
        xishenLayout = itemView.findViewById(R.id.linear_xi_shen);
        fushenLayout = itemView.findViewById(R.id.linear_fu_shen);
        yangguiLayout = itemView.findViewById(R.id.linear_yang_gui);
        compassLayout = itemView.findViewById(R.id.linear_compass);
        yiJiQueryImage = itemView.findViewById(R.id.img_yi_ji_query);
        todayImage = itemView.findViewById(R.id.img_today);

        chongshaContentLayout = itemView.findViewById(R.id.rel_chongsha_content);
        chongshaContentText = itemView.findViewById(R.id.tv_chongsha_content);
        
        // Selecting a date follows the same order as the day arrows: write the store first, then
        // broadcast type 1, then redraw, so listeners read the new date.
        datePicker = new CalendarPicker();
        datePicker.listener = new CalendarPicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(WnlCalendar calendar) {
                CalendarStore.getInstance().setCalendar(calendar);
                RxBus rxBus = RxBus.getInstance();
                RefreshEvent event = new RefreshEvent(1);
                PublishSubject<Object> subject = rxBus.subject;
                // When RxBus has no subject the broadcast is skipped, but this holder still
                // redraws.
                if (subject != null) {
                    subject.onNext(event);
                }
                refreshData();
            }
        };
        
        todayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarStore store = CalendarStore.getInstance();
                // Assigns a freshly constructed WnlCalendar to the store's field and passes it to
                // setCalendar; unlike the picker and arrows, this path posts no RefreshEvent
                // itself.
                store.setCalendar(store.current = new WnlCalendar());
                refreshData();
            }
        });
        
        // The subscription is keyed on this holder and ignores every type except 2, so the type 1
        // events this holder posts never make it redraw twice.
        RxBus.getInstance().subscribe(this, RefreshEvent.class, new Consumer<RefreshEvent>() {
            @Override
            public void accept(RefreshEvent refreshEvent) throws Throwable {
                if(refreshEvent != null && refreshEvent.type == 2){
                    refreshData();
                }
            }
        });

        // Any failure while loading the asset font, including a null application, is caught and
        // printed, so construction still finishes and the text keeps its existing typeface.
        if (lunarDateText != null) {
            try {
                Application application = BaseApplication.getInstance();
                lunarDateText.setTypeface(Typeface.createFromAsset(application == null ? null : application.getAssets(),
                        "lunar_font.ttf"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reads CalendarStore's current date and fills every text view from it; views whose data is
     * missing keep the text from the previous call.
     */
    public final void refreshData(){
        CalendarStore store = CalendarStore.getInstance();
        // Writes getCurrent()'s result back into the store's current field before reading its
        // Calendar; a null Calendar counts as not today, which shows the today button.
        Calendar todayCalendar = (store.current = store.getCurrent()).calendar;
        boolean isToday = todayCalendar != null && DateUtils.isToday(todayCalendar.getTime());
        
        if(isToday){
            todayImage.setVisibility(View.GONE);
        } else {
            todayImage.setVisibility(View.VISIBLE);
        }
        
        // If the store has no current calendar, nothing below runs and all texts stay as they
        // were.
        WnlCalendar current = CalendarStore.getInstance().getCurrent();
        if(current != null){
            Lunar lunarDate;
            Calendar dateTime = current.getCalendar();
            if(dateTime == null){
                lunarDate = null;
            } else {
                // Calendar.MONTH is zero-based and Solar expects 1 to 12, hence the +1; a date in
                // March gives MONTH 2 and is passed as month 3.
                lunarDate = Solar
                        .fromYmdHms(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH) + 1, dateTime.get(Calendar.DAY_OF_MONTH),
                                dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE), dateTime.get(Calendar.SECOND))
                        .getLunar();
            }
            // When the WnlCalendar holds no Calendar, the device's present date and time are used
            // instead, so lunarDate is always set before the yi and ji lists read it.
            if (lunarDate == null) {
                Calendar currentCalendar = Calendar.getInstance();
                lunarDate = Solar
                        .fromYmdHms(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH) + 1, currentCalendar.get(Calendar.DAY_OF_MONTH),
                                currentCalendar.get(Calendar.HOUR_OF_DAY), currentCalendar.get(Calendar.MINUTE), currentCalendar.get(Calendar.SECOND))
                        .getLunar();
            }
            setTextOrDefault(dateText, current.format("yyyy年MM月dd日"), "");
            // The repository lookup is keyed on the same Calendar; a null result skips the yi, ji,
            // lunar, almanac and position texts, even though lunarDate could fill some of them.
            ApiAllCalendarModel allCalendar = CalendarDataRepository.getInstance().getAllCalendar(current.getCalendar());
            if(allCalendar != null){
                
                String yiStr = "";
                List<String> yi = lunarDate.getDayYi();
                int size = yi.size();
                int index = 0;
                // Joins the items with single spaces and adds no trailing space. A null item adds
                // no text, but its separator stays, so ["a", null, "b"] becomes "a  b" with two
                // spaces.
                for (String item : yi){
                    if(item != null){
                        yiStr = yiStr.concat(item);
                    }

                    if (index != size - 1) {
                        yiStr = yiStr.concat(" ");
                    }
                    index++;
                }
                // "无" goes in as the default argument, alongside a yiStr that is empty when the
                // Lunar lists nothing.
                setTextOrDefault(yiText, yiStr, "无");
                String jiStr = "";
                List<String> ji = lunarDate.getDayJi();
                size = ji.size();
                index = 0;
                // Builds the ji list with the same join rules as the yi list above.
                for (String item : ji){
                    if(item != null){
                        jiStr = jiStr.concat(item);
                    }

                    if (index != size - 1) {
                        jiStr = jiStr.concat(" ");
                    }
                    index++;
                }
                setTextOrDefault(jiText, jiStr, "无");
                
                ApiLunarDateModel lunarDateModel = allCalendar.getLunar();
                if(lunarDateModel != null){
                    setTextOrDefault(lunarDateText, lunarDateModel.getLunarDate(), "");
                    StringBuilder lunarDateDetailStr = new StringBuilder();
                    // Each part is appended only when present, and weekIndex 0 counts as absent.
                    // With week W, index 12, year Y, zodiac Z, month M and day D, the result is "W
                    // 第12周 Y年[Z] M月 D日".
                    if (!TextUtils.isEmpty(lunarDateModel.getWeek())) {
                        lunarDateDetailStr.append(lunarDateModel.getWeek());
                        lunarDateDetailStr.append(" ");
                    }
                    if (lunarDateModel.getWeekIndex() != 0) {
                        lunarDateDetailStr.append("第");
                        lunarDateDetailStr.append(lunarDateModel.getWeekIndex());
                        lunarDateDetailStr.append("周");
                        lunarDateDetailStr.append(" ");
                    }
                    if(lunarDateModel.getLunarYear() != null){
                        lunarDateDetailStr.append(lunarDateModel.getLunarYear());
                        lunarDateDetailStr.append("年");
                    }
                    if(lunarDateModel.getZodiac() != null){
                        lunarDateDetailStr.append("[");
                        lunarDateDetailStr.append(lunarDateModel.getZodiac());
                        lunarDateDetailStr.append("]");
                        lunarDateDetailStr.append(" ");
                    }
                    if(lunarDateModel.getLunarMonth() != null){
                        lunarDateDetailStr.append(lunarDateModel.getLunarMonth());
                        lunarDateDetailStr.append("月 ");
                    }
                    if(lunarDateModel.getLunarDay() != null){
                        lunarDateDetailStr.append(lunarDateModel.getLunarDay());
                        lunarDateDetailStr.append("日");
                    }
                    setTextOrDefault(lunarDateDetailText, lunarDateDetailStr.toString(), "");
                }
                
                ApiAlmanacModel almanacModel = allCalendar.getAlmanac();
                if(almanacModel != null){
                    setTextOrDefault(wuxingText, almanacModel.getWuXing(), "");
                    setTextOrDefault(zhishenText, almanacModel.getZhiShen(), "");
                    // Without a PengZu value, the view keeps its old text instead of being given
                    // the empty default.
                    if(almanacModel.getPengZu() != null){
                        setTextOrDefault(pengzuText, almanacModel.getPengZu(), "");
                    }
                    setTextOrDefault(chongshaText, almanacModel.getChongSha(), "");
                    setTextOrDefault(xingxiuText, almanacModel.getXingXiu(), "");
                    setTextOrDefault(taishenText, almanacModel.getTaiShen(), "");
                    setTextOrDefault(jianchuText, almanacModel.getJc12Shen(), "");
                    
                    String[] celestialStem = almanacModel.getCelestialStem();
                    String[] earthlyBranches = almanacModel.getEarthlyBranches();
                    String[] hourFate = almanacModel.getHourFate();
                    almanacModel.getCurHourPosition();
                    // The three arrays go to the hour view as they are; how they are paired is up
                    // to AlmanacHourView.
                    hourView.setData(celestialStem, earthlyBranches, hourFate);
                    DBDivineModel divineModel = almanacModel.getDivine();
                    if(divineModel != null){
                        // Both deity lists pass through formatFate, which trims them to six
                        // entries laid out two per line.
                        setTextOrDefault(jishenyiquText, formatFate(divineModel.getJsyq()), "");
                        setTextOrDefault(xiongshenyijiText, formatFate(divineModel.getXsyj()), "");
                    }
                    
                    // The four position texts come from the locally computed Lunar, not from the
                    // repository model, but they are still set only when almanacModel is present.
                    String caiShen = lunarDate.getDayPositionCaiDesc();
                    String xiShen = lunarDate.getDayPositionXiDesc();
                    String fuShen = lunarDate.getDayPositionFuDesc();
                    String yangGui = lunarDate.getDayPositionYangGuiDesc();
                    lunarDate.getDayPositionYinGuiDesc();
                    setTextOrDefault(caishenText, caiShen, "");
                    setTextOrDefault(xishenText, xiShen, "");
                    setTextOrDefault(fushenText, fuShen, "");
                    setTextOrDefault(yangguiText, yangGui, "");
                    
                    String godDirection = lunarDate.getDaySha();
                    // Puts the day's clashing zodiac and the sha direction into a fixed sentence;
                    // the direction appears twice, for example "...煞神方位在南，向南行事要小心".
                    StringBuilder chongShaContent = new StringBuilder().append("本日对属").append(lunarDate.getDayChongShengXiao())
                            .append("的人不太有利，煞神方位在").append(godDirection).append("，向")
                            .append(godDirection).append("行事要小心");
                    setTextOrDefault(chongshaContentText, chongShaContent.toString(), "");
                }
            }
        }
    }

    // Keeps at most six space-separated entries, two per line.
    public final String formatFate(String fate){
        // Empty or null input returns "" at once, so the split below always has text to work on.
        if(TextUtils.isEmpty(fate)){
            return  "";
        }
        StringBuilder ret = new StringBuilder();
        if(!TextUtils.isEmpty(fate)){
            String[] splits = fate.split(" ");
            // The input is split on single spaces, so a double space yields an empty entry that
            // still counts toward the six.
            int len = Math.min(splits.length,6);
            for(int i= 0; i<len;i++){
                ret.append(splits[i]);
                if(i != len - 1){
                    // Odd indexes end a line and even ones take a space, and nothing follows the
                    // last kept entry; "a b c d e f g" becomes "a b\nc d\ne f".
                    if(i % 2 == 1){
                        ret.append("\n");
                    } else {
                        ret.append(" ");
                    }
                }
            }
        }
        return ret.toString();
    }

    /**
     * Each bind replaces every listener on the same views, then redraws, so a recycled holder
     * always shows the store's current date.
     */
    @Override
    public void bind(Object data, int index) {
        AlmanacAdapter.AlmanacItem almanacItem = (AlmanacAdapter.AlmanacItem) data;
        
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WnlCalendar wnlCalendar = CalendarStore.getInstance().getCurrent();
                if(datePicker != null){
                    // The date row opens the picker in its default mode, whereas the lunar date
                    // text opens it forced to SOLAR through AlmanacDateClickListener.
                    datePicker.show((Activity) itemView.getContext(), wnlCalendar);
                }
            }
        });
        
        lunarDateText.setOnClickListener(new AlmanacDateClickListener(this));
        
        // Expanding swaps the read-more button for the full content; nothing in this class
        // collapses it again.
        readMoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readMoreLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
        
        prevDateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPrevDayClick(view);
            }
        });
        
        nextDateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onNextDayClick(view);
            }
        });
        
        // Each section row opens the same page with its own targetPosition; modernLayout and
        // yiJiLayout both pass 0, and chongshaLayout and chongshaContentLayout both pass 1.
        modernLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(0);
            }
        });
        
        yiJiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(0);
            }
        });
        
        wuxingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(3);
            }
        });
        
        zhishenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(2);
            }
        });

        pengzuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(7);
            }
        });

        chongshaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(1);
            }
        });

        xingxiuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(9);
            }
        });

        jishenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(4);
            }
        });

        taishenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(6);
            }
        });

        jianchuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(8);
            }
        });

        xiongshenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlmanacModern(5);
            }
        });
        
        yiJiQueryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/wnl/yiJiDetail").navigation();
            }
        });

        hourView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/wnl/yiJiHour").navigation();
            }
        });
        
        // The four position rows and the compass row all check the COMPASS switch first and return
        // without navigating when it is off; every one of them passes dateType 2.
        caishenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SwitchManager.isOpen(SwitchEnum.COMPASS)){
                    return;
                }
                ARouter.getInstance().build("/wnl/almanacCompass")
                        .withInt("dateType",2)
                        .withInt("type",0)
                        .navigation();
            }
        });
        xishenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SwitchManager.isOpen(SwitchEnum.COMPASS)){
                    return;
                }
                ARouter.getInstance().build("/wnl/almanacCompass")
                        .withInt("dateType",2)
                        .withInt("type",1)
                        .navigation();
            }
        });
        fushenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SwitchManager.isOpen(SwitchEnum.COMPASS)){
                    return;
                }
                ARouter.getInstance().build("/wnl/almanacCompass")
                        .withInt("dateType",2)
                        .withInt("type",2)
                        .navigation();
            }
        });
        yangguiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SwitchManager.isOpen(SwitchEnum.COMPASS)){
                    return;
                }
                ARouter.getInstance().build("/wnl/almanacCompass")
                        .withInt("dateType",2)
                        .withInt("type",3)
                        .navigation();
            }
        });
        compassLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SwitchManager.isOpen(SwitchEnum.COMPASS)){
                    return;
                }
                ARouter.getInstance().build("/wnl/almanacCompass")
                        .withInt("dateType",2)
                        .navigation();
            }
        });

        chongshaContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlmanacModern(1);
            }
        });
        
        // Redraws last, after the listeners are in place, so the texts match CalendarStore at bind
        // time.
        refreshData();
    }

    /**
     * Routes to "/wnl/almanacModern" with the given targetPosition as an int extra.
     */
    public final void openAlmanacModern(int targetPosition){
        ARouter.getInstance().build("/wnl/almanacModern")
                .withInt("targetPosition", targetPosition)
                .navigation();
    }


    /**
     * Moves the store back one day before broadcasting, so every type 1 subscriber reads the new
     * date, then redraws this holder.
     */
    public void onPrevDayClick(View view){
        CalendarStore.getInstance().prevDay();
        RxBus rxBus = RxBus.getInstance();
        RefreshEvent event = new RefreshEvent(1);
        PublishSubject<Object> subject = rxBus.subject;
        if (subject != null) {
            subject.onNext(event);
        }
        refreshData();
    }
    
    /**
     * Same order as onPrevDayClick, moving one day forward.
     */
    public void onNextDayClick(View view){
        CalendarStore.getInstance().nextDay();
        RxBus rxBus = RxBus.getInstance();
        RefreshEvent event = new RefreshEvent(1);
        PublishSubject<Object> subject = rxBus.subject;
        if (subject != null) {
            subject.onNext(event);
        }
        refreshData();
    }
    
}
