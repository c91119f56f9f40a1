/*
 * Card holder for the almanac tab that shows an AlmanacTabData's pray section as two nested grids:
 * categories in three columns and modules in four. The constructor wires each grid to its own
 * adapter once, and bind only hands the lists to those adapters.
 */
package app.calendar.almanac.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calendar.almanac.CalendarCardAdapter;
import com.app.weather.calendar.module.tab.almanac.CategoryAdapter;
import com.app.weather.calendar.module.tab.almanac.ModuleAdapter;
import app.calendar.almanac.model.AlmanacTabData;
import com.lanberia.library_weather.R;
import com.lanberia.library_weather.wnl.module.calendar.bean.CalendarTabBean;

import java.util.List;

public class AlmanacCategoryViewHolder extends CalendarCardAdapter.BaseCardHolder {

    public TextView titleView;
    public RecyclerView categoryRecycler;
    public RecyclerView moduleRecycler;
    public CategoryAdapter categoryAdapter;
    public ModuleAdapter moduleAdapter;

    public AlmanacCategoryViewHolder(@NonNull View itemView) {
        super(itemView);
        this.titleView = itemView.findViewById(R.id.tv_title);
        this.categoryRecycler = itemView.findViewById(R.id.recycler_category);
        this.moduleRecycler = itemView.findViewById(R.id.recycler_module);

        // 分类列表
        this.categoryAdapter = new CategoryAdapter();
        this.categoryRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
        this.categoryRecycler.setAdapter(categoryAdapter);

        // 模块列表
        this.moduleAdapter = new ModuleAdapter();
        this.moduleRecycler.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));
        this.moduleRecycler.setAdapter(moduleAdapter);

        // 子列表不获取焦点
        categoryRecycler.setFocusable(false) ;
        categoryRecycler.setFocusableInTouchMode(false) ;
        moduleRecycler.setFocusable(false) ;
        moduleRecycler.setFocusableInTouchMode(false) ;
    }

    @Override
    public void bind(Object data, int position) {
        // data must be an AlmanacTabData or null, or the cast throws.
        AlmanacTabData tabData = (AlmanacTabData) data;
        // A null data or null pray returns before any setItems call, so a recycled holder keeps
        // showing whatever lists it was last given.
        if (null == tabData) {
            return;
        }
        CalendarTabBean.DTOPray pray = tabData.pray;
        if (null == pray) {
            return;
        }

        List<CalendarTabBean.DTOCategory> categoryList = pray.getCategory();
        // The category list is replaced only when it is non-null, while the module list is passed
        // through even when getModuleList returns null.
        if (null != categoryList && null != categoryAdapter) {
            categoryAdapter.setItems(categoryList);
        }

        if (null != moduleAdapter) {
            moduleAdapter.setItems(pray.getModuleList());
        }
    }
}
