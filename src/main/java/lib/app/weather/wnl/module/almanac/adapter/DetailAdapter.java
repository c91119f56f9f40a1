/*
 * Shows the almanac detail list. Each item carries a type, a title and a model, and binding turns
 * the type into text taken from one part of that model. Rows are built in code as a red title
 * above a content line. setItems replaces the whole list and redraws it.
 */
package lib.app.weather.wnl.module.almanac.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.core.db.mdoel.api.ApiModernModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 现代文黄历详情：每项一个标题和内容（type 0 宜忌 … 9 星宿）
 */
public class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.Holder> {

    /**
     * Several items can point at the same model; type alone decides which part of it the row
     * shows.
     */
    public static class DetailItem {
        public int type;
        public ApiModernModel model;
        public String title;
    }

    private final List<DetailItem> items = new ArrayList<>();

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * show only after the next call.
     */
    public void setItems(List<DetailItem> list) {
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
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels and are not scaled for screen density.
        row.setPadding(32, 24, 32, 24);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setTextSize(17);
        title.setTextColor(parent.getContext().getColor(R.color.wnl_app_red));
        TextView content = new TextView(parent.getContext());
        content.setTextSize(15);
        row.addView(title);
        row.addView(content);
        return new Holder(row, title, content);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DetailItem item = items.get(position);
        holder.title.setText(item.title);
        // A missing model gives an empty content line and never reaches the switch.
        holder.content.setText(item.model == null ? "" : content(item.type, item.model));
    }

    /**
     * Maps a type to text. Type 0 puts 宜 and 忌 on two lines, types 1 through 9 each read one
     * field, and any other type yields an empty string. For example, yi = [嫁娶, 出行] with ji = null
     * gives 宜：嫁娶 出行, a line break, then 忌：.
     */
    static String content(int type, ApiModernModel model) {
        switch (type) {
            case 0:
                return "宜：" + join(model.yi) + "\n忌：" + join(model.ji);
            case 1:
                return text(model.chongSha);
            case 2:
                return text(model.zhiShen);
            case 3:
                return text(model.wuXing);
            case 4:
                return join(model.jiShen);
            case 5:
                return join(model.xiongShen);
            case 6:
                return text(model.taiShen);
            case 7:
                // 彭祖 lines are joined with line breaks rather than spaces, so each one gets its
                // own line.
                return model.pengZu == null ? "" : String.join("\n", model.pengZu);
            case 8:
                return text(model.jianChu);
            case 9:
                return text(model.xingXiu);
            default:
                return "";
        }
    }

    /**
     * Null-safe helpers: missing text or a missing list becomes empty text, so the word null never
     * reaches the screen.
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static String join(List<String> list) {
        return list == null ? "" : String.join(" ", list);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView content;

        Holder(LinearLayout row, TextView title, TextView content) {
            super(row);
            this.title = title;
            this.content = content;
        }
    }
}
