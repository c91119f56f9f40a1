/*
 * Keeps the index list in step with the detail list. On each scroll it marks the first visible
 * detail row as selected in the index, which relies on both lists sharing the same positions.
 */
package lib.app.weather.wnl.module.almanac;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanberia.library_weather.wnl.module.almanac.AlmanacModernDetailActivity;

/**
 * 详情列表滚动时，索引选中最上面一项
 */
public class ScrollListener extends RecyclerView.OnScrollListener {

    public final AlmanacModernDetailActivity activity;

    public ScrollListener(AlmanacModernDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        int first = activity.layoutManager.findFirstVisibleItemPosition();
        // A negative position means no row is visible, for example in an empty list, so the
        // selection is left as it was.
        if (first >= 0) {
            activity.indexAdapter.setSelectedPosition(first);
        }
    }
}
