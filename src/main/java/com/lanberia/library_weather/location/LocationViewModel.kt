/*
 * This single process-wide object owns an AMap location client and the loading dialog shown while
 * locating. init creates a LocationHolder, defines success and failure lambdas, and registers a
 * listener that routes each AMap result through LocationHolder.onLocationResult. startLocating
 * starts the client and shows a fresh dialog, and whichever lambda fires dismisses it and posts
 * locationFinished. When a new, valid located city arrives, it is stored in the lazily created
 * Room database, marked default if no default exists, and pushed to AreaHelper's LiveData.
 */
package com.lanberia.library_weather.location

import android.annotation.SuppressLint
import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.room.Room
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.blankj.utilcode.util.ToastUtils
import app.init.BaseApplication
import app.modules.base.stat.StatsTracker
import com.core.weather.home.city.area.AreaDatabaseCallback
import com.core.weather.home.city.area.AreaHelper
import com.core.weather.location.LoadingDialog
import com.core.weather.location.LocationHolder
import com.lanberia.library_weather.weather.city.db.AreaDatabase
import com.lanberia.library_weather.weather.city.db.entity.AreaEntity

object LocationViewModel : ViewModel() {

    /**
     * The dialog is tied to an Activity while stored in a singleton; it is replaced on every
     * startLocating call.
     */
    @SuppressLint("StaticFieldLeak")
    private var loadingDialog: LoadingDialog? = null
    var locationHelper: LocationHolder? = null
    // 是否定位结束
    val locationFinished: MutableLiveData<Boolean> = MutableLiveData()

    init {
        locationHelper = LocationHolder()
        // 定位成功的回调
        val locationSuccess: (AreaEntity) -> Unit = {
            val currentArea = AreaHelper.lastLocatedArea
            if (currentArea == null || it != currentArea) {
                // Only valid entities with locationCity == 1 are persisted. Others still reach the
                // stats flush and the finish signal.
                if(it.isValid()){
                    if(it.locationCity==1){
                        // This is double-checked lazy creation of the shared database. Main-thread
                        // queries are allowed because the DAO calls below run synchronously on the
                        // listener's thread.
                        if (AreaDatabase.instance == null) {
                            synchronized(AreaDatabase::class.java) {
                                if (AreaDatabase.instance == null) {
                                    AreaDatabase.instance = BaseApplication.instance?.let { application ->
                                        Room.databaseBuilder(
                                            application, AreaDatabase::class.java, "weather_area_db"
                                        ).allowMainThreadQueries().addCallback(AreaDatabaseCallback()).build()
                                    }
                                }
                            }
                        }
                        val first = AreaDatabase.instance?.areaDao()?.queryFirst()
                        // A row is inserted only when the first stored row has a different areaId.
                        // For example, if the first row's areaId equals the located one, there is
                        // no insert and only the update below runs.
                        if (first?.areaId != it.areaId) {
                            AreaDatabase.instance?.areaDao()?.insert(it)
                        }
                        //查询默认
                        val defaultArea = AreaDatabase.instance?.areaDao()?.queryDefault()
                        //不存在默认，当前定位为默认
                        defaultArea ?: let { e ->
                            it.defaultCity = 1
                        }
                        //更新当前天气数据库
                        AreaDatabase.instance?.areaDao()?.update(it)
                        // 更新城市数据
                        AreaHelper.locatedArea.postValue(it)
                        // Both LiveData values receive the same entity. By then its defaultCity is
                        // already set to 1 if no default row existed.
                        AreaHelper.selectedArea.postValue(it)
                    }
                }
                // The flush runs only when the located area changed from the last one.
                StatsTracker.flush()
            }
            locationFinished.postValue(true)
            loadingDialog?.let { loadingDialog ->
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                    // The toast appears only if the dialog was still showing, so results arriving
                    // without a visible dialog stay silent.
                    ToastUtils.showShort("定位成功")
                }
            }
        }
        // The error code and message are ignored; failure only ends the loading state.
        val locationFail: (Int, String) -> Unit = { _: Int, _: String ->
            locationFinished.postValue(true)
            loadingDialog?.let { loadingDialog ->
                if (loadingDialog.isShowing) {
                    loadingDialog.dismiss()
                }
            }
        }
        locationHelper?.apply {
            // Without an application instance no client is created, and startLocating then starts
            // nothing.
            BaseApplication.instance?.let { application ->
                // 1.创建AMapLocationClient
                locationClient = AMapLocationClient(application)
                //2.创建定位参数
                var locationClientOption = AMapLocationClientOption()
                // 3.设置定位监听
                locationClient?.setLocationListener { aMapLocation ->
                    LocationHolder.onLocationResult(locationSuccess,this,locationFail,aMapLocation)
                }
            }
        }
    }

    fun startLocating(activity: Activity) {
        // Locating starts before the dialog appears. Any dialog left over from an earlier call is
        // dismissed first.
        locationHelper?.locationClient?.startLocation()
        // 显示Loading
        loadingDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        // A new dialog is bound to the activity passed in, replacing the stored reference.
        loadingDialog = LoadingDialog(activity)
        loadingDialog?.show()
    }
}
