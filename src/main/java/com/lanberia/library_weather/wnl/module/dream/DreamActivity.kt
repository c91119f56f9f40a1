/*
 * Drives the dream-interpretation screen from one EditText and four RecyclerViews. Typing calls
 * search, which switches between the home view and the suggestion list and requests suggestions.
 * Suggestions and history flow through DreamSearchViewModel LiveData, and categories and a
 * category's dreams flow through DreamCategoryViewModel. The activity keeps a plain copy of each
 * adapter's latest list so click positions can be mapped back to items. openDream writes picks
 * made from search into FortuneDatabase history and starts DreamResultActivity, while goBack
 * unwinds the search text, then the category page, then the activity.
 */
package com.lanberia.library_weather.wnl.module.dream

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dream.adapter.DreamCategoryAdapter
import app.dream.adapter.DreamCategoryQueryAdapter
import app.dream.adapter.DreamSearchAdapter
import app.dream.history.entity.DreamHistoryEntity
import app.dream.viewmodel.DreamCategoryViewModel
import app.dream.viewmodel.DreamSearchViewModel
import app.init.BaseActivity
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.dream.db.FortuneDatabase
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamCategory
import com.lanberia.library_weather.wnl.module.dream.dto.DTODreamSearch
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.http.RankingRequestManager

/**
 * 周公解梦：搜索（联想、搜索历史）、分类宫格、分类下的梦；打开一个梦进入 DreamResultActivity
 */
class DreamActivity : BaseActivity() {

    private lateinit var searchViewModel: DreamSearchViewModel
    private lateinit var categoryViewModel: DreamCategoryViewModel
    /**
     * One adapter class serves both the vertical suggestion list and the horizontal history row.
     */
    private val searchAdapter = DreamSearchAdapter()
    private val historyAdapter = DreamSearchAdapter()
    private val categoryAdapter = DreamCategoryAdapter()
    private val dreamAdapter = DreamCategoryQueryAdapter()
    /**
     * These copy the lists last given to each adapter, and the click handlers index them by
     * adapter position, so each one must be replaced together with its adapter's setData call.
     */
    private var searchItems = listOf<DTODreamSearch.DTODreamSearchItem>()
    private var historyItems = listOf<DTODreamSearch.DTODreamSearchItem>()
    private var categories = listOf<DTODreamCategory.DTODreamCategoryItem>()
    private var dreams = listOf<DTODreamCategory.DTODreamCategoryListItem>()

    private lateinit var searchEdit: EditText
    private lateinit var searchList: RecyclerView
    private lateinit var homeView: View
    private lateinit var historyView: View
    private lateinit var dreamPage: View
    private lateinit var dreamTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wnl_activity_dream)
        searchViewModel = ViewModelProvider(this).get(DreamSearchViewModel::class.java)
        categoryViewModel = ViewModelProvider(this).get(DreamCategoryViewModel::class.java)
        searchEdit = findViewById(R.id.et_dream_search)
        searchList = findViewById(R.id.recycler_dream_search)
        homeView = findViewById(R.id.linear_dream_home)
        historyView = findViewById(R.id.linear_dream_history)
        dreamPage = findViewById(R.id.linear_dream_list)
        dreamTitle = findViewById(R.id.tv_dream_list_title)

        // The title-bar button and the system back key both go through goBack, so they unwind the
        // screen in the same way.
        findViewById<TitleBar>(R.id.title_bar_dream).setLeftButtonClickListener { goBack() }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = goBack()
        })

        // Clicks on suggestions and on history pass fromSearch = true, so those picks are written
        // to history.
        setUp(searchList, LinearLayoutManager(this), searchAdapter) { openDream(searchItems[it], true) }
        setUp(findViewById(R.id.recycler_dream_history), LinearLayoutManager(this, RecyclerView.HORIZONTAL, false), historyAdapter) {
            openDream(historyItems[it], true)
        }
        // Categories form a four-column grid, and clicking one opens that category's page of
        // dreams.
        setUp(findViewById(R.id.recycler_dream_category), GridLayoutManager(this, 4), categoryAdapter) { loadDreams(categories[it]) }
        setUp(findViewById(R.id.recycler_dream_list), GridLayoutManager(this, 2), dreamAdapter) {
            // A category's dream is copied into a search item holding only its id and title, then
            // opened with fromSearch = false so it is not added to history.
            openDream(DTODreamSearch.DTODreamSearchItem().apply { id = dreams[it].id; title = dreams[it].title }, false)
        }

        searchViewModel.searchData.observe(this) {
            // A null value, which search sets for an empty keyword, becomes an empty list and
            // clears the suggestions.
            searchItems = it?.list.orEmpty()
            searchAdapter.setData(searchItems)
        }
        searchViewModel.historyList.observe(this) { list ->
            historyItems = list.map { DTODreamSearch.DTODreamSearchItem().apply { id = it.dreamId; title = it.word } }
            historyAdapter.setData(historyItems)
            // The history section is hidden whenever the list is empty, for example after the
            // clear button deletes all rows.
            historyView.visibility = if (historyItems.isEmpty()) View.GONE else View.VISIBLE
        }
        categoryViewModel.categoryData.observe(this) {
            categories = it?.categoryList.orEmpty()
            categoryAdapter.setData(categories)
        }
        categoryViewModel.subCategoryData.observe(this) {
            dreams = it?.dreamList.orEmpty()
            dreamAdapter.setData(dreams)
        }

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Every edit reruns search with the trimmed text, including the setText("") that
            // goBack performs.
            override fun afterTextChanged(s: Editable?) = search(s.toString().trim())
        })
        findViewById<View>(R.id.tv_dream_history_clear).setOnClickListener {
            // If the database instance is null, the clear button does nothing.
            FortuneDatabase.instance?.dreamHistoryDao()?.deleteAll()
        }

        // Within this class, categoryData is set only from this callback, so the category grid
        // stays empty unless the request succeeds.
        RankingRequestManager.getApi().getDreamCategory().enqueue(object : BaseUpdateCallback<DTODreamCategory>() {
            override fun onSuccess(data: DTODreamCategory?, code: Int, msg: String?) {
                categoryViewModel.categoryData.value = data
            }
        })
    }

    /**
     * Attaches a layout manager and adapter, and turns each item click into an adapter position.
     * The click listener is set on each child as it attaches to the window, so recycled views get
     * a fresh one. Negative positions, such as a view being removed, are dropped.
     */
    private fun setUp(recycler: RecyclerView, layout: RecyclerView.LayoutManager, adapter: RecyclerView.Adapter<*>, onClick: (Int) -> Unit) {
        recycler.layoutManager = layout
        recycler.adapter = adapter
        recycler.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener { recycler.getChildAdapterPosition(view).takeIf { it >= 0 }?.let(onClick) }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    /** 输入为空时显示首页；否则显示服务端的联想（只取与当前输入相符的结果） */
    private fun search(keyword: String) {
        searchList.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
        // The home view shows only when the keyword is empty and the category page is closed. For
        // example, clearing the text while a category is open leaves the category page on top.
        homeView.visibility = if (keyword.isEmpty() && dreamPage.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        if (keyword.isEmpty()) {
            // An empty keyword sends no request; setting null clears the suggestions through the
            // observer.
            searchViewModel.searchData.value = null
            return
        }
        RankingRequestManager.getApi().searchDream(keyword).enqueue(object : BaseUpdateCallback<DTODreamSearch>() {
            override fun onSuccess(data: DTODreamSearch?, code: Int, msg: String?) {
                // Replies can arrive out of order, so a reply is applied only if its keyword still
                // equals the current trimmed text. If the user types 'ab' and then 'abc', a late
                // reply for 'ab' is dropped.
                if (keyword == searchEdit.text.toString().trim()) searchViewModel.searchData.value = data
            }
        })
    }

    /**
     * Opens the category page at once with its title, then fills the grid when the sub-category
     * request succeeds.
     */
    private fun loadDreams(category: DTODreamCategory.DTODreamCategoryItem) {
        dreamTitle.text = category.name
        // The previous category's dreams are cleared from the grid before the new request returns.
        dreamAdapter.setData(null)
        homeView.visibility = View.GONE
        dreamPage.visibility = View.VISIBLE
        RankingRequestManager.getApi().getDreamSubCategory(category.id).enqueue(object : BaseUpdateCallback<DTODreamCategory>() {
            override fun onSuccess(data: DTODreamCategory?, code: Int, msg: String?) {
                categoryViewModel.subCategoryData.value = data
            }
        })
    }

    /** 打开一个梦；从搜索打开的记入搜索历史 */
    private fun openDream(item: DTODreamSearch.DTODreamSearchItem, fromSearch: Boolean) {
        if (fromSearch) {
            // Runs only for picks from suggestions or history and is skipped if the database
            // instance is null. A null title is stored as empty text, and the current time is
            // stored as updateDate.
            FortuneDatabase.instance?.dreamHistoryDao()?.insert(DreamHistoryEntity().apply {
                dreamId = item.id
                word = item.title.orEmpty()
                updateDate = System.currentTimeMillis()
            })
        }
        // DreamResultActivity receives the dream's id and title under arg_dream_id and
        // arg_dream_name.
        startActivity(Intent(this, DreamResultActivity::class.java)
            .putExtra("arg_dream_id", item.id)
            .putExtra("arg_dream_name", item.title))
    }

    /**
     * Unwinds one layer per press. It first clears the search text, which reruns search; next it
     * closes the category page and returns to home; only then does it finish the activity.
     */
    private fun goBack() {
        when {
            searchEdit.text.isNotEmpty() -> searchEdit.setText("")
            dreamPage.visibility == View.VISIBLE -> {
                dreamPage.visibility = View.GONE
                homeView.visibility = View.VISIBLE
            }
            else -> finish()
        }
    }
}
