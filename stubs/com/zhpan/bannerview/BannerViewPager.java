// Stands in for zhpan's BannerViewPager (com.zhpan.bannerview, not on Maven Central), with the
// members the app's code calls: a carousel on a ViewPager2 (pager) whose neighbours show at the
// sides (reveal widths and page margin from the options manager.options()), fed by a
// BaseBannerAdapter (adapter) through showPages(list), with a page-change callback
// (pageChangeCallback) and a page-click listener (pageClickListener).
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
    public final ViewPager2 pager;
    /** The banner's settings. */
    public final BannerManager manager = new BannerManager();
    /** The pages' adapter. */
    public BaseBannerAdapter<T> adapter;
    /** Told of page changes. */
    public ViewPager2.OnPageChangeCallback pageChangeCallback;
    /** Told of a tap on a page. */
    public OnPageClickListener pageClickListener;
    private boolean autoPlay = true;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Auto play on or off (this stand-in never turns pages by itself). */
    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    /** Shows [list], one page each. */
    public void showPages(List<T> list) {
        BannerOptions options = manager.options();
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.setPadding(options.leftRevealWidth + options.pageMargin, 0, options.rightRevealWidth + options.pageMargin, 0);
        pages.setClipToPadding(false);
        pager.setOffscreenPageLimit(1);
        adapter.setData(list, pageClickListener);
        pager.setAdapter(adapter);
        if (pageChangeCallback != null) {
            pager.registerOnPageChangeCallback(pageChangeCallback);
        }
    }

    public List<T> getData() {
        return adapter.getData();
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public static final class BannerManager {
        private final BannerOptions options = new BannerOptions();

        /** The options. */
        public BannerOptions options() {
            return options;
        }
    }

    public static final class BannerOptions {
        /** Page margin (px). */
        public int pageMargin;
        /** Right reveal width (px). */
        public int rightRevealWidth;
        /** Left reveal width (px). */
        public int leftRevealWidth;
        /** Scroll duration (ms). */
        public int scrollDuration;
    }
}
