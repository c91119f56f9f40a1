/*
 * Shows a paged list of messages with pull-to-refresh, load-more and a mark-all-read action.
 * onCreate builds the view binding by hand, wires the title bar, the clear-all button, the adapter
 * and the refresh listener, then starts the first load with reloadMessages(true). reloadMessages
 * sends an encoded JSON body carrying the page cursor. On success it stores the returned cursor in
 * nextData and either replaces or appends the adapter data. Each exit path shown ends in
 * onLoadFinished, which stops the spinners and shows or hides the empty view based on the adapter.
 * nextData is the only state carried between requests.
 */
package com.lanberia.library_weather.mine

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.lanberia.library_weather.mine.dto.DTOMessageList
import com.lanberia.library_base.http.data.ApiResponse
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import app.init.BaseActivity
import app.core.base.crypto.WxConfigProvider
import lib.core.base.http.callback.BaseUpdateCallback
import app.modules.weather.databinding.MessageListBinding
import app.weather.setting.BackClickListener
import app.modules.weather.mine.MarkAllReadCallback
import app.modules.weather.mine.RefreshListener
import app.modules.weather.mine.adapter.MessageListAdapter
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import retrofit2.Response
import org.json.JSONObject

/**
 * 消息列表
 */
class MessageListActivity : BaseActivity() {
    /**
     * Null until onCreate assigns it, which is why every access goes through safe calls.
     */
    private var binding: MessageListBinding? = null
    private var adapter: MessageListAdapter? = null
    /**
     * Server page cursor; null before the first load and after a page that returned no cursor.
     */
    private var nextData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent; the root is later cast to LinearLayout, and that cast throws if
        // the layout root is another type.
        val rootView = layoutInflater.inflate(R.layout.activity_message_list, null, false)
        // 缺少必需的控件时抛出异常
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(id))
        // Each lookup falls back to missingView, so a layout lacking any of these IDs fails here
        // with the resource name.
        val clearAll = rootView.findViewById<LinearLayout>(R.id.linear_clear_all) ?: missingView(R.id.linear_clear_all)
        val empty = rootView.findViewById<LinearLayout>(R.id.linear_empty) ?: missingView(R.id.linear_empty)
        val recycler = rootView.findViewById<RecyclerView>(R.id.recycler_message) ?: missingView(R.id.recycler_message)
        val refresh = rootView.findViewById<SmartRefreshLayout>(R.id.refresh_layout) ?: missingView(R.id.refresh_layout)
        val statusBar = rootView.findViewById<View>(R.id.status_bar_view) ?: missingView(R.id.status_bar_view)
        val titleBar = rootView.findViewById<TitleBar>(R.id.title_bar) ?: missingView(R.id.title_bar)
        // Argument order must follow MessageListBinding's constructor; clearAll and empty share a
        // type, so swapping them would compile yet bind the wrong views.
        binding = MessageListBinding(rootView as LinearLayout, clearAll, empty, recycler, refresh, statusBar, titleBar)
        setContentView(binding?.root)

        // 适配沉浸式状态栏
        ImmersionBar.with(this)
            .statusBarView(binding?.statusBar)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .init()

        binding?.titleBar?.setLeftButtonClickListener(BackClickListener(this))

        binding?.clearAll?.setOnClickListener {
            // The request's result goes only to MarkAllReadCallback; the local list below is
            // updated at once, whatever the server answers.
            RankingRequestManager.getApi().markMessageRead(-1L).enqueue(MarkAllReadCallback())
            adapter?.dataList?.forEach {
                // Only items already loaded are changed; pages fetched later keep the status the
                // server sends.
                it.status = 1
            }
            // A full rebind, because any row may have changed.
            adapter?.notifyDataSetChanged()
            ToastUtils.showShort("已将所有消息标记为已读")
        }

        // The clear-all listener reads adapter at click time, so creating the adapter after that
        // listener is set still works.
        adapter = MessageListAdapter()
        binding?.recycler?.layoutManager = LinearLayoutManager(this@MessageListActivity)
        binding?.recycler?.adapter = adapter

        binding?.refresh?.setOnRefreshLoadMoreListener(RefreshListener(this@MessageListActivity))
        // 首次加载
        reloadMessages(true)
    }

    /**
     * With isRefresh true, the cursor is dropped and the data is replaced; with false, nextData is
     * sent and the data is appended. Example: the first load stores cursor "abc", a load-more
     * sends "abc", and if that reply has no cursor the next load-more stops at the guard.
     */
    fun reloadMessages(isRefresh: Boolean) {
        // Without a cursor there is no next page: a load-more ends without a request.
        if (!isRefresh && nextData == null) {
            onLoadFinished()
            return
        }
        val params = JSONObject()
        // On a refresh, JSONObject.put with a null value leaves the key out, so the body is "{}".
        params.put("next_data", if (isRefresh) null else this.nextData)
        // The API receives this encoded string, not the raw JSON.
        val request = WxConfigProvider.encode(params.toString())
        RankingRequestManager.getApi().getMessageList(request)
            .enqueue(object : BaseUpdateCallback<DTOMessageList>() {
                override fun onSuccess(dto: DTOMessageList?, code: Int, msg: String?) {
                    // A null dto leaves the cursor and the list untouched, but loading is still
                    // finished.
                    if (dto != null) {
                        // Overwritten even when the response has no cursor; a null here (the last
                        // page) makes the next load-more end without a request.
                        this@MessageListActivity.nextData = dto.nextData
                        // 刷新时替换列表，加载更多时追加
                        if (isRefresh) {
                            adapter?.setData(dto.list)
                        } else {
                            adapter?.addData(dto.list)
                        }
                    }
                    onLoadFinished()
                }

                // A failure changes no data and shows no message; it only ends the loading state.
                override fun onFailure(call: Call<ApiResponse<DTOMessageList>>, t: Throwable) {
                    onLoadFinished()
                }

                override fun onResponse(response: Response<ApiResponse<DTOMessageList>>) {
                    onLoadFinished()
                }
            })
    }

    /**
     * Shared end point for successful, failed and skipped loads, so the refresh and load-more
     * indicators stop in each case.
     */
    private fun onLoadFinished() {
        binding?.refresh?.finishRefresh()
        // Reports the load-more as successful even when it failed or was skipped.
        binding?.refresh?.finishLoadMore(true)
        // 判断是否设置空数据显示
        if (adapter?.isDataEmpty() == true) {
            binding?.empty?.visibility = View.VISIBLE
        } else if (adapter != null) {
            binding?.empty?.visibility = View.GONE
        }
    }
}
