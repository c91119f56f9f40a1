/*
 * A horizontal row of equal-width TextView cells, one per hour. setData builds the cells from
 * three parallel string arrays, and setHourList builds them from LunarTime entries. Both remove
 * the existing cells first, so each call replaces the whole row.
 */
package com.lanberia.library_weather.wnl.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nlf.calendar.LunarTime;

import java.util.List;

/**
 * 十二时辰：每格一个时辰的干支与吉凶
 */
public class AlmanacHourView extends LinearLayout {

    public AlmanacHourView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(String[] celestialStem, String[] earthlyBranches, String[] hourFate) {
        removeAllViews();
        // The loop runs over earthlyBranches, so the other two arrays need at least as many
        // entries or the indexing throws.
        for (int i = 0; i < earthlyBranches.length; i++) {
            addCell(celestialStem[i] + "\n" + earthlyBranches[i] + "\n" + hourFate[i]);
        }
    }

    /** 一天的时辰（晚子时也在内）：地支与吉凶 */
    public void setHourList(List<LunarTime> hours) {
        removeAllViews();
        for (LunarTime hour : hours) {
            // Each cell shows the branch and its luck value on two lines.
            addCell(hour.getZhi() + "\n" + hour.getTianShenLuck());
        }
    }

    private void addCell(String text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        // A width of 0 with weight 1 splits the row equally; for example, 12 cells each get a
        // twelfth of the width.
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
