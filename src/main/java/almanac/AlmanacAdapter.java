/*
 * Feeds a RecyclerView three fixed rows, built in order by the constructor: the almanac card, a
 * feed ad and an operation grid ad. Each row's type picks its layout and holder in
 * onCreateViewHolder. onBindViewHolder then hands the row and its position to the holder's bind,
 * which does nothing unless a holder overrides it.
 */
package almanac;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanberia.library_weather.R;

import java.util.ArrayList;
import java.util.List;

import almanac.viewholder.AlmanacViewHolder;
import almanac.viewholder.FeedAdViewHolder;
import almanac.viewholder.OperationGridAdViewHolder;

/**
 * 黄历页的行：黄历卡片，其下一条信息流广告、运营位与宫格广告
 */
public class AlmanacAdapter extends RecyclerView.Adapter<AlmanacAdapter.ViewHolder> {

    public static final int TYPE_ALMANAC = 0;
    public static final int TYPE_FEED_AD = 1;
    public static final int TYPE_OPERATION_GRID_AD = 2;

    /**
     * Rows in display order; the adapter reads positions and the count straight from this list.
     */
    public final List<AlmanacItem> items = new ArrayList<>();

    public AlmanacAdapter() {
        items.add(new AlmanacItem(TYPE_ALMANAC));
        items.add(new AlmanacItem(TYPE_FEED_AD));
        items.add(new AlmanacItem(TYPE_OPERATION_GRID_AD));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any type other than the two ad types, TYPE_ALMANAC included, gets the almanac card.
        if (viewType == TYPE_OPERATION_GRID_AD) {
            // Inflating with parent and false applies the RecyclerView's layout params without
            // attaching the view, which RecyclerView attaches itself.
            return new OperationGridAdViewHolder(inflater.inflate(R.layout.item_almanac_operation_grid_ad, parent, false));
        }
        if (viewType == TYPE_FEED_AD) {
            return new FeedAdViewHolder(inflater.inflate(R.layout.item_almanac_feed_ad, parent, false));
        }
        return new AlmanacViewHolder(inflater.inflate(R.layout.item_almanac_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    /** 一行：type 决定它的卡片 */
    public static class AlmanacItem {
        public final int type;

        public AlmanacItem(int type) {
            this.type = type;
        }
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public void bind(Object data, int index) {
        }

        /** 行的数据更新了（无需重建视图） */
        public void refresh(Object data, int index) {
        }

        public void setTextOrDefault(TextView view, String text, String defaultText) {
            // A null view is ignored, and a null or empty text shows defaultText instead.
            if (view != null) {
                view.setText(text == null || text.isEmpty() ? defaultText : text);
            }
        }
    }
}
