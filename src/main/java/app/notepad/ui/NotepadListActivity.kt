/*
 * Shows stored notes, or stored anniversaries in FestivalListActivity, as one text row each.
 * onCreate sets the title and empty text from overridable properties and tells the matching
 * registry's observers to reload. It then reads the rows on an io thread and hands them to a
 * TextRowAdapter on the main thread. Subclasses change what is shown by overriding pageTitle,
 * emptyText, rows and notifyCache.
 */
package app.notepad.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.init.BaseActivity
import app.notepad.data.NotepadDataCache
import app.notepad.observer.FestivalRegistry
import app.notes.observer.NotesRegistry
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.weather.wnl.module.festival.TextRowAdapter
import com.lanberia.library_weather.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 记事本：保存的记事（最新的在前）
 */
@Route(path = "/notepad/notepadList")
open class NotepadListActivity : BaseActivity() {

    /**
     * Kept so that onDestroy can cancel a read that is still running.
     */
    private var load: Disposable? = null

    /**
     * Read only in onCreate, after construction, so a subclass's overriding values are already in
     * place.
     */
    protected open val pageTitle = "记事本"
    protected open val emptyText = "还没有记录"

    /** 读取数据库并排成行（在 io 线程） */
    protected open fun rows(): List<String> = NotesRegistry.getInstance().fetchNotes().map {
        "${it.title}  ${SimpleDateFormat("yyyy-MM-dd").format(Date(it.createTime))}"
    }

    /** 通知缓存重新读取 */
    protected open fun notifyCache() = NotesRegistry.getInstance().notifyObservers()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notepad_list)
        findViewById<TextView>(R.id.tv_notepad_list_title).text = pageTitle
        findViewById<View>(R.id.tv_notepad_list_back).setOnClickListener { finish() }
        val empty = findViewById<TextView>(R.id.tv_notepad_list_empty)
        empty.text = emptyText
        val list = findViewById<RecyclerView>(R.id.recycler_notepad_list)
        list.layoutManager = LinearLayoutManager(this)
        NotepadDataCache.getInstance()
        notifyCache()
        // The rows are built on an io thread and delivered on the main thread. An error is only
        // printed, and the list is left without an adapter.
        load = Observable.fromCallable { rows() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                list.adapter = TextRowAdapter(it)
                empty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }) { it.printStackTrace() }
    }

    override fun onDestroy() {
        // Disposing stops the main-thread callback from touching the views of a destroyed page.
        load?.dispose()
        super.onDestroy()
    }
}

/**
 * 纪念日：保存的纪念日（日期最晚的在前）
 */
@Route(path = "/notepad/festivalList")
class FestivalListActivity : NotepadListActivity() {

    override val pageTitle = "纪念日"
    override val emptyText = "还没有纪念日"

    /**
     * Each row is the anniversary name, two spaces, then its date as yyyy-MM-dd in the device's
     * default time zone.
     */
    override fun rows(): List<String> = FestivalRegistry.getInstance().fetchFestivals().map {
        "${it.festivalName}  ${SimpleDateFormat("yyyy-MM-dd").format(Date(it.festivalDate))}"
    }

    override fun notifyCache() = FestivalRegistry.getInstance().notifyObservers()
}
