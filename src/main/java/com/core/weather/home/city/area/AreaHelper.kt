/*
 * Keeps the city state: the located city and the selected city as LiveData, backed by a Room area
 * table that dao() opens lazily. Reads fall back from the LiveData value to the table, using
 * queryFirst for the located city and queryDefault for the current one. saveCurrentArea and
 * deleteArea write the table first and then post the new selection. Before
 * BaseApplication.instance exists, dao() returns null, so the queries give null or 0 and
 * saveCurrentArea only posts the area.
 */
package com.core.weather.home.city.area

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.room.Room
import app.init.BaseApplication
import com.lanberia.library_weather.weather.city.db.AreaDatabase
import com.lanberia.library_weather.weather.city.db.dao.AreaDao
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

/**
 * 城市存储：已添加的城市、当前选中的城市、定位城市
 */
object AreaHelper {

    val locatedArea = MutableLiveData<AreaEntity?>()
    /**
     * The property getter would be named getSelectedArea and clash on the JVM with the
     * getSelectedArea() function below, so the getter is renamed to selectedAreaData.
     */
    @get:JvmName("selectedAreaData")
    val selectedArea = MutableLiveData<AreaEntity?>()

    /**
     * Before any fix has been posted in this process, this falls back to the first stored row.
     */
    val lastLocatedArea: AreaEntity?
        get() = locatedArea.value ?: dao()?.queryFirst()

    val currentArea: AreaEntity?
        get() = selectedArea.value ?: dao()?.queryDefault()

    /**
     * 当前选中的城市，未选过时为存储的默认城市
     */
    fun getSelectedArea(): AreaEntity? = currentArea

    /**
     * 添加（已添加的保留其定位标记）并设为默认和当前城市
     */
    fun saveCurrentArea(area: AreaEntity) {
        // Without a database the area is not stored, but the lines below still mark it as default
        // and select it.
        dao()?.let {
            it.insertIfAbsent(area)
            it.setDefault(area.areaId)
        }
        // This mirrors setDefault on the in-memory object, so observers see it as the default
        // without querying again.
        area.defaultCity = 1
        // postValue may be called from any thread but delivers later, so currentArea read right
        // after this can still return the previous city.
        selectedArea.postValue(area)
    }

    /**
     * 删除的是当前城市时，剩下的第一个城市成为当前城市
     */
    fun deleteArea(area: AreaEntity) {
        val dao = dao() ?: return
        // This is checked before the delete, because afterwards the queryDefault fallback in
        // currentArea could no longer return this row.
        val wasCurrent = area == currentArea
        dao.delete(area)
        if (wasCurrent) {
            // For example, if the current city A is deleted and B and C remain, the first of
            // queryAll becomes current; if none remain, the selection is cleared to null.
            dao.queryAll().firstOrNull()?.let { saveCurrentArea(it) } ?: selectedArea.postValue(null)
        }
    }

    fun cityCount(): Int = cityList()?.size ?: 0

    fun cityList(): List<AreaEntity>? = dao()?.queryAll()

    /**
     * This uses double-checked locking on the database class, so only one Room instance is built
     * even when several threads call it first.
     */
    fun dao(): AreaDao? {
        if (AreaDatabase.instance == null) {
            synchronized(AreaDatabase::class.java) {
                if (AreaDatabase.instance == null) {
                    AreaDatabase.instance = BaseApplication.instance?.let { application ->
                        Room.databaseBuilder(application, AreaDatabase::class.java, "weather_area_db")
                            .allowMainThreadQueries().addCallback(AreaDatabaseCallback()).build()
                    }
                    // 每次启动时，未选过城市就选中存储的默认城市
                    if (selectedArea.value == null && Looper.myLooper() == Looper.getMainLooper()) {
                        selectedArea.value = AreaDatabase.instance?.areaDao()?.queryDefault()
                    }
                }
            }
        }
        return AreaDatabase.instance?.areaDao()
    }
}
