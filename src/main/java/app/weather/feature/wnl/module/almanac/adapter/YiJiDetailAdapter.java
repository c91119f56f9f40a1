/*
 * Lists activity categories, each shown as a label, a four-column grid of items and a result line,
 * with template ad slots mixed in. Tapping an item stores its row and text and redraws everything.
 * The selected row then scans the next SEARCH_DAYS days with the lunar library and lists the days
 * whose suitable activities contain that item, or their unsuitable ones in unsuitable mode.
 * setYiMode flips which list is searched.
 */
package app.weather.feature.wnl.module.almanac.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.module.almanac.bean.YiJiBean;
import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.ad.AdRequest;
import app.ad.WeatherAdHelper;
import app.weather.feature.ad.AdListener;

/**
 * 宜忌分类：点一个事项，列出近 60 天里宜（或忌）该事项的日子；id 1000/1001 为模板广告位
 */
public class YiJiDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The window counts today as its first day.
     */
    public static final int SEARCH_DAYS = 60;

    private List<YiJiBean> data = new ArrayList<>();
    private boolean yiMode = true;
    /** 选中的分类位置与事项 */
    private int selectedPosition = -1;
    /**
     * selectedPosition starts at -1, which matches no row; both fields are set together on a tap.
     */
    private String selectedItem;

    public void setData(List<YiJiBean> list) {
        // The passed list itself is kept, not copied; null becomes an empty list.
        data = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    public void setYiMode(boolean yiMode) {
        this.yiMode = yiMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        int id = data.get(position).id;
        // Ids 1000 and 1001 become their own view types; every other bean uses type 0.
        return id == 1000 || id == 1001 ? id : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType != 0) {
            FrameLayout container = new FrameLayout(context);
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AdRequest request = new AdRequest();
            // Each ad slot type has its own ad id.
            request.adId = viewType == 1000 ? "10020template94XQ" : "10020templateW9T4";
            request.container = container;
            // The ad is loaded once, when the holder is created; a context that is not an Activity
            // is passed as null.
            new WeatherAdHelper().loadAd(context instanceof Activity ? (Activity) context : null, request, new AdListener());
            return new RecyclerView.ViewHolder(container) {
            };
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // onBindViewHolder reads the three children back by index 0, 1 and 2, so their order must
        // not change.
        row.addView(new TextView(context));
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        row.addView(grid);
        row.addView(new TextView(context));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != 0) {
            // Ad rows are not rebound, so a recycled ad holder keeps the ad it loaded.
            return;
        }
        LinearLayout row = (LinearLayout) holder.itemView;
        YiJiBean bean = data.get(position);
        ((TextView) row.getChildAt(0)).setText(bean.label);
        GridLayout grid = (GridLayout) row.getChildAt(1);
        // The grid is rebuilt on every bind, so item views from a recycled row never linger.
        grid.removeAllViews();
        if (bean.list != null) {
            for (String item : bean.list) {
                TextView view = new TextView(row.getContext());
                view.setText(item);
                view.setPadding(24, 16, 24, 16);
                // Matching is by row and text, so two equal items in the selected row are both
                // highlighted.
                view.setSelected(position == selectedPosition && item.equals(selectedItem));
                view.setTextColor(row.getContext().getColor(view.isSelected() ? R.color.wnl_app_red : R.color.text_main));
                view.setOnClickListener(v -> {
                    // Reads the holder's position at tap time rather than the position captured at
                    // bind time.
                    selectedPosition = holder.getAdapterPosition();
                    selectedItem = item;
                    // A full redraw clears the highlight and result of the previously selected
                    // row.
                    notifyDataSetChanged();
                });
                grid.addView(view);
            }
        }
        TextView result = (TextView) row.getChildAt(2);
        // Only the selected row runs the 60-day search, and it does so on each bind of that row.
        result.setText(position == selectedPosition ? matchingDays(selectedItem) : "");
    }

    /** 从今天起 SEARCH_DAYS 天内宜（忌）item 的日子 */
    private String matchingDays(String item) {
        Calendar day = Calendar.getInstance();
        List<String> days = new ArrayList<>();
        for (int i = 0; i < SEARCH_DAYS; i++) {
            // Solar months start at 1, while Calendar months start at 0.
            Lunar lunar = Solar.fromYmd(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)).getLunar();
            // contains is an exact string match against the day's list.
            if ((yiMode ? lunar.getDayYi() : lunar.getDayJi()).contains(item)) {
                days.add((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日 周" + lunar.getWeekInChinese());
            }
            // add rolls over month and year ends, for example 31 January to 1 February.
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Gives, for example, "近60天宜X：3月5日 周二、3月9日 周六", or ends in 无 when no day matches.
        return "近" + SEARCH_DAYS + "天" + (yiMode ? "宜" : "忌") + item + "：" + (days.isEmpty() ? "无" : String.join("、", days));
    }
}
