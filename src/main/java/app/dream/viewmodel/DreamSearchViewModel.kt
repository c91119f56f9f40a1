/*
 * Supplies the dream search screen with suggestion data and the live search history. On creation
 * it makes sure the shared FortuneDatabase instance exists, building it at most once, and then
 * reads history through its DAO.
 */
package app.dream.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.room.Room
import app.dream.history.db.DreamHistoryCallback
import app.dream.history.entity.DreamHistoryEntity
import app.init.BaseApplication
import com.lanberia.library_weather.wnl.module.dream.db.FortuneDatabase
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamSearch

class DreamSearchViewModel : ViewModel() {

    //搜索联想
    private val _searchData: MutableLiveData<DTODreamSearch> = MutableLiveData()
    val searchData: MutableLiveData<DTODreamSearch>
        get() = _searchData

    //历史记录
    val historyList: LiveData<List<DreamHistoryEntity>>

    init {
        // The outer check skips the lock once the instance is built; the inner check stops two
        // ViewModels created at once from building two databases. The build registers
        // DreamHistoryCallback so the 50-row trigger exists. It allows synchronous queries on the
        // main thread and recreates tables when no migration is found. BaseApplication.instance!!
        // throws if the application instance is not yet set.
        if (FortuneDatabase.instance == null) {
            synchronized(FortuneDatabase::class.java) {
                if (FortuneDatabase.instance == null) {
                    FortuneDatabase.instance =
                        Room.databaseBuilder(
                            BaseApplication.instance!!,
                            FortuneDatabase::class.java, "dream_db"
                        )
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .addCallback(DreamHistoryCallback())
                            .build()
                }
            }
        }
        // One LiveData per ViewModel, emitting the history newest first.
        historyList = FortuneDatabase.instance!!.dreamHistoryDao().loadAll()
    }

}
