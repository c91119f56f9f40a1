/*
 * Shows the clock-in history in a paged list with pull-to-refresh and load-more. onCreate binds
 * the views by hand, wires the back and refresh listeners, attaches ClockInHistoryAdapter and
 * makes the first refresh request. requestHistory sends the encoded request and keeps the nextData
 * cursor. updateLoadState, called from every callback path, stops the refresh or load animation
 * and swaps between the list and the empty image. The companion functions take the activity as
 * owner, and refreshData lets callers outside the class start a request.
 */
package com.lanberia.library_weather.wnl.module.clocked

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.clocked.dto.DTOClockInHistory
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import app.init.BaseActivity
import app.clockin.adapter.ClockInHistoryAdapter
import app.clockin.ui.ClockInHistoryBackListener
import app.clockin.ui.ClockInHistoryRefreshListener
import app.core.base.crypto.WxConfigProvider
import lib.core.base.http.callback.BaseUpdateCallback
import com.app.weather.databinding.ActivityClockInHistoryBinding
import lib.core.weather.http.RankingRequestManager
import com.lanberia.library_base.http.data.ApiResponse
import retrofit2.Call
import retrofit2.Response
import org.json.JSONObject

/**
 * 打卡记录
 */
class ClockInHistoryActivity : BaseActivity() {

    private var binding: ActivityClockInHistoryBinding? = null

    private var adapter: ClockInHistoryAdapter? = null

    /**
     * Cursor for the next page, taken from the last successful response; null means there is no
     * further page or nothing has loaded yet.
     */
    private var nextData: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_clock_in_history, null, false)
        // 依次查找必需的控件，缺失时抛出异常
        var viewId = R.id.img_no_order
        val view = run bind@{
            val imgNoOrder = rootView.findViewById<ImageView>(viewId) ?: return@bind null
            viewId = R.id.recycler
            val recycler = rootView.findViewById<RecyclerView>(viewId) ?: return@bind null
            viewId = R.id.refresh_layout
            val refreshLayout = rootView.findViewById<SmartRefreshLayout>(viewId) ?: return@bind null
            viewId = R.id.status_bar_view
            val statusBarView = rootView.findViewById<View>(viewId) ?: return@bind null
            viewId = R.id.title_bar
            val titleBar = rootView.findViewById<TitleBar>(viewId) ?: return@bind null
            ActivityClockInHistoryBinding(
                rootView as LinearLayout, imgNoOrder, recycler, refreshLayout, statusBarView, titleBar
            )
        } ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(viewId))
        binding = view
        setContentView(view.root)

        // 设置沉浸栏
        ImmersionBar.with(this)
            .statusBarView(binding?.statusBarView)
            .statusBarColor(R.color.base_app_red)
            .statusBarDarkFont(false)
            .init()
        // 左侧返回按钮
        binding?.titleBar?.setLeftButtonClickListener(ClockInHistoryBackListener(this))
        // 刷新
        binding?.refreshLayout?.setOnRefreshLoadMoreListener(ClockInHistoryRefreshListener(this))

        // 创建adapter
        adapter = ClockInHistoryAdapter().also {
            binding?.recycler?.apply {
                // Inside apply, adapter resolves to the RecyclerView's property; the activity
                // field is set from the result of also.
                adapter = it
                layoutManager = LinearLayoutManager(this@ClockInHistoryActivity)
            }
        }

        // 请求数据
        requestHistory(false)
    }

    /**
     * A refresh sends an empty JSON object. Load-more adds next_data, and without a cursor (no
     * next page) it ends without a request. The body is encoded by WxConfigProvider before it is
     * sent.
     */
    fun requestHistory(isLoadMore: Boolean) {
        // 请求参数
        val params = JSONObject()
        if (isLoadMore) {
            // Without a cursor there is no next page: load-more ends without a request.
            if (nextData == null) {
                // Passing true finishes any running load-more animation as successful and updates
                // the empty view.
                updateLoadState(this, true)
                return
            }
            nextData?.let {
                params.put("next_data", it)
            }
        }
        val body = params.toString()
        val encode = WxConfigProvider.encode(body)

        // Every overridden callback calls updateLoadState: onFailure and onResponse pass false,
        // while onSuccess passes true.
        RankingRequestManager.getApi().clockInHistory(encode).enqueue(object : BaseUpdateCallback<DTOClockInHistory>() {
            override fun onFailure(call: Call<ApiResponse<DTOClockInHistory>>, t: Throwable) {
                ClockInHistoryActivity.updateLoadState(this@ClockInHistoryActivity, false)
            }

            override fun onResponse(response: Response<ApiResponse<DTOClockInHistory>>) {
                ClockInHistoryActivity.updateLoadState(this@ClockInHistoryActivity, false)
            }

            override fun onSuccess(data: DTOClockInHistory?, code: Int, message: String?) {
                if (code == 0) {
                    // Null data clears nextData, so the next load-more ends without a request.
                    nextData = data?.nextData
                    // isLoadMore is captured from this call, so each reply is appended or replaces
                    // the data according to the request that produced it.
                    if (isLoadMore) {
                        // 加载更多时，添加数据
                        adapter?.addData(data?.list)
                    } else {
                        // 刷新时，刷新数据
                        adapter?.setData(data?.list)
                    }
                }
                // 无论code是否为0都结束刷新、加载动画
                ClockInHistoryActivity.updateLoadState(this@ClockInHistoryActivity, true)
            }
        })
    }

    companion object {

        /**
         * 刷新数据
         */
        @JvmStatic
        fun refreshData(owner: ClockInHistoryActivity, isLoadMore: Boolean) {
            // Delegates straight to requestHistory; false reloads from the first page, and true
            // asks for the page after nextData.
            owner.apply {
                requestHistory(isLoadMore)
            }
        }

        /**
         * 更新加载状态
         */
        @JvmStatic
        fun updateLoadState(owner: ClockInHistoryActivity, isSuccess: Boolean) {
            // Each finish call is guarded by the current state, so a call while idle changes no
            // animation but still updates the empty view.
            owner.apply {
                binding?.refreshLayout?.let {
                    // 停止刷新
                    if (it.state == RefreshState.Refreshing) {
                        // isSuccess decides whether the layout shows the finish as succeeded or
                        // failed.
                        it.finishRefresh(isSuccess)
                    }
                    // 停止加载
                    if (it.state == RefreshState.Loading) {
                        it.finishLoadMore(isSuccess)
                    }
                }
                // 通过adapter在刷新完成后判断有没有数据显示占位图
                adapter?.apply {
                    // Checked after every request, so an empty first page, or a failed refresh
                    // with no data, shows img_no_order instead of the list.
                    if (isEmptyData()) {
                        binding?.imgNoOrder?.visibility = View.VISIBLE
                        binding?.recycler?.visibility = View.GONE
                    } else {
                        binding?.imgNoOrder?.visibility = View.GONE
                        binding?.recycler?.visibility = View.VISIBLE
                    }
                }
            }
        }

    }

}
