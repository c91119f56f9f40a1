/*
 * Supplies MagicIndicator's common navigator with one clickable title per date, each showing a
 * month date above or beside a week date. The public dates list sets the number of titles and is
 * read when each title is built. normalColor and selectedColor are read on every selection change,
 * so changing them takes effect at the next change. A tap reports the title's index to listener,
 * and no indicator shape is drawn.
 */
package app.weather.indicator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanberia.library_weather.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 日期选择
 */
public class DateNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Callback for taps on a date title; index is that title's position in dates.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int index);
    }

    /**
     * 日期模型
     */
    public static class DateItem {
        /**
         * 星期时间
         */
        public String weekDate;
        /**
         * 月份时间
         */
        public String monthDate;
    }

    /**
     * A null list is treated as empty.
     */
    public List<DateItem> dates;
    public OnItemClickListener listener;

    /**
     * Text colours for deselected and selected titles, read inside the selection callbacks rather
     * than captured when a title is built.
     */
    public int normalColor = Color.BLACK;
    public int selectedColor = Color.GRAY;

    @Override
    public int getCount() {
        // A null list gives zero titles instead of failing.
        return dates != null ? dates.size() : 0;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null leaves the navigator without an indicator under the titles.
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        final CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
        // Each title inflates its own copy of the layout holding the two date texts and a root
        // container.
        commonPagerTitleView.setContentView(R.layout.view_fifteen_pageindicator);

        final TextView monthDate = commonPagerTitleView.findViewById(R.id.tv_month_date);
        final TextView weekDate = commonPagerTitleView.findViewById(R.id.tv_week_date);
        final LinearLayout rootView = commonPagerTitleView.findViewById(R.id.root_view);
        if (dates != null) {
            // index comes from the navigator and must be within 0 to getCount()-1. A null item
            // leaves the layout's texts, and null fields show as empty text.
            DateItem item = dates.get(index);
            if (item != null) {
                monthDate.setText(item.monthDate == null ? "" : item.monthDate);
                weekDate.setText(item.weekDate == null ? "" : item.weekDate);
            }
        }

        commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
            @Override
            public void onSelected(int index, int totalCount) {
                monthDate.setTextColor(selectedColor);
                weekDate.setTextColor(selectedColor);
                // Marking the container selected drives any selected-state drawable it uses, in
                // step with the text colour.
                rootView.setSelected(true);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                monthDate.setTextColor(normalColor);
                weekDate.setTextColor(normalColor);
                rootView.setSelected(false);
            }

            // Scroll progress is ignored, so the colours switch at once on selection instead of
            // blending during a swipe.
            @Override
            public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

            }

            @Override
            public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

            }
        });

        commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped when no listener is set; index is the final parameter captured
                // when this title was built.
                if (listener != null) {
                    listener.onItemClick(v, index);
                }
            }
        });

        return commonPagerTitleView;
    }

}
