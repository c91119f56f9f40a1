// Stands in for zhpan's BannerViewPager (com.zhpan.bannerview, not on Maven Central), under the
// short member names the app's code calls: a carousel on a ViewPager2 (g_3) whose neighbours show
// at the sides (reveal widths and page margin from the options h.a()), fed by a BaseBannerAdapter
// (j) through a(list), with a page-change callback (d) and a page-click listener (k).
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

public class BannerViewPager<T> extends FrameLayout {

    /** The pager. */
    public final ViewPager2 g_3;
    /** The banner's settings. */
    public final BannerManager h = new BannerManager();
    /** The pages' adapter. */
    public BaseBannerAdapter<T> j;
    /** Told of page changes. */
    public ViewPager2.OnPageChangeCallback d;
    /** Told of a tap on a page. */
    public OnPageClickListener k;
    private boolean autoPlay = true;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        g_3 = new ViewPager2(context);
        addView(g_3, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Auto play on or off (this stand-in never turns pages by itself). */
    public BannerViewPager<T> e(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Shows [list], one page each. */
    public void a(List<T> list) {
        BannerOptions options = h.a();
        RecyclerView pages = (RecyclerView) g_3.getChildAt(0);
        pages.setPadding(options.h + options.a, 0, options.g_3 + options.a, 0);
        pages.setClipToPadding(false);
        g_3.setOffscreenPageLimit(1);
        j.setData(list, k);
        g_3.setAdapter(j);
        if (d != null) {
            g_3.registerOnPageChangeCallback(d);
        }
    }

    public List<T> getData() {
        return j.getData();
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public static final class BannerManager {
        private final BannerOptions options = new BannerOptions();

        /** The options. */
        public BannerOptions a() {
            return options;
        }
    }

    public static final class BannerOptions {
        /** Page margin (px). */
        public int a;
        /** Right reveal width (px). */
        public int g_3;
        /** Left reveal width (px). */
        public int h;
        /** Scroll duration (ms). */
        public int l;
    }
}
