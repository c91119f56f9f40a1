// Stands in for zhpan's BaseBannerAdapter (see BannerViewPager): the pages of a banner, one
// layout each, bound by the subclass; a tap on a page goes to the banner's click listener.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates each page from the layout id the subclass gives and has bindData fill it; a tap reports
 * the holder's current adapter position to the listener that setData stored.
 */
public abstract class BaseBannerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> data = new ArrayList<>();
    private BannerViewPager.OnPageClickListener clickListener;

    public abstract int getLayoutId(int viewType);

    protected abstract void bindData(View itemView, T data, int position);

    void setData(List<T> list, BannerViewPager.OnPageClickListener listener) {
        data.clear();
        data.addAll(list);
        clickListener = listener;
    }

    public List<T> getData() {
        return data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindData(holder.itemView, data.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onPageClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One item per page and no repeats, while the library's adapter reports extra items so the
        // pages can loop.
        return data.size();
    }
}
