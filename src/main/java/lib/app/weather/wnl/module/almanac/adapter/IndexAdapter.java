/*
 * Index column beside the almanac detail list, showing the same items' titles. The selection moves
 * in two ways. A tap marks the row and tells the listener so the detail list can follow.
 * setSelectedPosition lets scroll code move the mark without calling the listener.
 */
package lib.app.weather.wnl.module.almanac.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanberia.library_weather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情的索引：点一项跳到详情的同一项；选中项标红
 */
public class IndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnIndexSelected {
        void onIndexSelected(IndexAdapter adapter, int position);
    }

    private final List<DetailAdapter.DetailItem> items = new ArrayList<>();
    private OnIndexSelected listener;
    /**
     * Starts at 0, so the first row is marked before any scroll or tap.
     */
    public int selectedPosition;

    public void setItems(List<DetailAdapter.DetailItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnIndexSelected(OnIndexSelected listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        // Redraws only when the position actually changes, so repeated scroll callbacks for the
        // same row do not trigger a full redraw.
        if (position != selectedPosition) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(16, 28, 16, 28);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(items.get(position).title);
        view.setSelected(position == selectedPosition);
        view.setTextColor(view.getContext().getColor(position == selectedPosition ? R.color.wnl_app_red : R.color.text_main));
        view.setOnClickListener(v -> {
            // Reads the position at tap time because rows are reused and the bound position can be
            // stale. A row that is no longer in the adapter gives -1, which is stored and passed
            // to the listener as is.
            int pos = holder.getAdapterPosition();
            setSelectedPosition(pos);
            if (listener != null) {
                listener.onIndexSelected(this, pos);
            }
        });
    }
}
