/*
 * Shows one text row per two-hour period, built from either an API hour model or a LunarTime.
 * setData replaces the rows and redraws them all. Each bind builds the full text, picks the
 * suitable and unsuitable lists, and colours the current period red.
 */
package app.weather.feature.wnl.module.almanac.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiAlmanacHourModel;
import com.nlf.calendar.LunarTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 十二时辰：干支时、吉凶、起止时间、神位、冲煞、宜忌；当前时辰标红
 */
public class HourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Either field may be null; hourModel takes precedence when it is set.
     */
    public static class HourItem {
        public LunarTime yiJi;
        public ApiAlmanacHourModel hourModel;
    }

    private final List<HourItem> items = new ArrayList<>();

    public void setData(List<HourItem> list) {
        // The rows are copied into the adapter's own list, so later changes to the passed list do
        // not show; addAll does not accept a null list.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        // Padding is in raw pixels, not dp.
        view.setPadding(32, 24, 32, 24);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        HourItem item = items.get(position);
        ApiAlmanacHourModel hourModel = item.hourModel;
        List<String> yi = item.yiJi == null ? null : item.yiJi.getYi();
        List<String> ji = item.yiJi == null ? null : item.yiJi.getJi();
        StringBuilder text = new StringBuilder();
        if (hourModel != null) {
            text.append(hourModel.hour).append(' ').append(hourModel.jiXiong).append("  ").append(hourModel.startTime).append('-').append(hourModel.endTime)
                    .append("\n喜神").append(hourModel.xiShen).append(" 财神").append(hourModel.caiShen).append(" 福神").append(hourModel.fuShen)
                    .append("  ").append(hourModel.chongSha);
            // Stored hour lists, when present, replace the ones from LunarTime.
            if (hourModel.dbHourYiJiModel != null) {
                yi = hourModel.dbHourYiJiModel.yi;
                ji = hourModel.dbHourYiJiModel.ji;
            }
        } else if (item.yiJi != null) {
            // Without an hour model, only the stem-branch hour and its luck are shown.
            text.append(item.yiJi.getGanZhi()).append("时 ").append(item.yiJi.getTianShenLuck());
        }
        // A missing list leaves the label empty, as in "宜：".
        text.append("\n宜：").append(yi == null ? "" : String.join(" ", yi))
                .append("\n忌：").append(ji == null ? "" : String.join(" ", ji));
        view.setText(text);
        // Every bind sets the colour, so a recycled row does not keep red from another period.
        boolean current = hourModel != null && hourModel.currentHourPosition == position;
        view.setTextColor(view.getContext().getColor(current ? R.color.wnl_app_red : R.color.text_main));
    }
}
