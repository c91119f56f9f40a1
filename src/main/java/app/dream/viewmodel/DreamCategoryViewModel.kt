/*
 * Holds the first-level and second-level dream category data for a screen. Both are exposed as
 * MutableLiveData, so observers and writers share the same holder, and values persist across
 * configuration changes while the ViewModel lives.
 */
package app.dream.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamCategory

class DreamCategoryViewModel : ViewModel() {

    //一级分类请求数据
    private val _categoryData: MutableLiveData<DTODreamCategory> = MutableLiveData()
    val categoryData: MutableLiveData<DTODreamCategory>
        get() = _categoryData

    //二级分类请求数据
    private val _subCategoryData: MutableLiveData<DTODreamCategory> = MutableLiveData()
    val subCategoryData: MutableLiveData<DTODreamCategory>
        get() = _subCategoryData

}
