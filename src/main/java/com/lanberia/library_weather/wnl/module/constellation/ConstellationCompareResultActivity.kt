/*
 * Shows the compatibility result for two constellation names taken from the launching intent.
 * onCreate binds the views, shows the two names, registers an observer on the ViewModel's LiveData
 * and only then enqueues the network request. A successful response is posted into that LiveData,
 * and the observer hands it to updateResult on the main thread. updateResult fills the content
 * list and routes each returned tag, by its exact name, to the text or star view it belongs to. A
 * failed request leaves the screen showing only the names.
 */
package com.lanberia.library_weather.wnl.module.constellation

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_base.http.data.ApiResponse
import com.lanberia.library_ui.app.TitleBar
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.calendar.weight.ConstellationStarView
import com.lanberia.library_weather.wnl.module.constellation.dto.DTOConstellationCompare
import app.init.BaseActivity
import lib.core.base.http.callback.BaseUpdateCallback
import lib.core.weather.feature.content.ConstellationContentAdapter
import lib.core.weather.http.RankingRequestManager
import retrofit2.Call
import retrofit2.Response

/**
 * 配对结果
 */
class ConstellationCompareResultActivity : BaseActivity() {

    /**
     * title
     */
    private var titleBar: TitleBar? = null

    /**
     * 男生
     */
    private var manTextView: TextView? = null

    /**
     * 女生
     */
    private var womanTextView: TextView? = null

    /**
     * 配对指数
     */
    private var matchIndexTextView: TextView? = null

    /**
     * 配对比重
     */
    private var weightTextView: TextView? = null

    /**
     * 两情相悦指数
     */
    private var loveStarView: ConstellationStarView? = null

    /**
     * 天长地久指数
     */
    private var timeStarView: ConstellationStarView? = null

    /**
     * 结果评述
     */
    private var resultTextView: TextView? = null

    /**
     * RecyclerView
     */
    private var recyclerView: RecyclerView? = null

    /**
     * 广告布局
     */
    private var adContainer: FrameLayout? = null

    /**
     * 内容适配器
     */
    private var adapter: ConstellationContentAdapter? = null

    /**
     * ViewModel
     */
    private var viewModel: ConstellationCompareResultViewModel? = null

    /**
     * 男生
     */
    private var manName: String? = "白羊座"

    /**
     * 女生
     */
    private var womanName: String? = "白羊座"

    /**
     * 绑定数据
     */
    private fun updateResult(activity: ConstellationCompareResultActivity, compare: DTOConstellationCompare?) {
        // A null result changes nothing, so any previously bound values stay on screen.
        if (null != compare) {
            // The content list is bound before the tags are read, so it is shown even when the tag
            // list is missing.
            adapter?.setData(compare.contentList)

            // With no tags, the method returns here after the list has already been set.
            val tagList = compare.tags ?: return
            for (tag in tagList) {
                // Tags are matched by exact name and any other name is ignored. If a name repeats,
                // the later tag overwrites the earlier one.
                when (tag.name) {
                    "配对指数" -> {
                        matchIndexTextView?.text = "配对指数：${tag.content}"
                    }
                    "配对比重" -> {
                        weightTextView?.text = "配对比重：${tag.content}"
                    }
                    "两情相悦指数" -> {
                        // toInt throws on text that is not a whole number, such as "4.5". The
                        // catch then leaves the star view as it was. Null content gives 0 stars.
                        try {
                            loveStarView?.setStarCount(tag.content?.toInt() ?: 0, null)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                    "天长地久指数" -> {
                        try {
                            timeStarView?.setStarCount(tag.content?.toInt() ?: 0, null)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                    "结果评述" -> {
                        resultTextView?.text = tag.content
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ViewModel is scoped to this activity. onCreate still sends a fresh request every
        // time it runs, including after recreation.
        viewModel = ViewModelProvider(this).get(ConstellationCompareResultViewModel::class.java)
        setContentView(R.layout.fortune_activity_constellation_compare_result)
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.status_bar_view))
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()


        // 参数获取
        intent?.run {
            // getStringExtra returns null for a missing key, so an absent extra replaces the
            // default name with null.
            manName = getStringExtra("arg_constellation_man")
            womanName = getStringExtra("arg_constellation_woman")
        }

        titleBar = findViewById(R.id.title_bar_constellation_compare_result)
        manTextView = findViewById(R.id.tv_man)
        womanTextView = findViewById(R.id.tv_woman)
        matchIndexTextView = findViewById(R.id.tv_pointer)
        weightTextView = findViewById(R.id.tv_weight)
        loveStarView = findViewById(R.id.star_love)
        timeStarView = findViewById(R.id.star_time)
        resultTextView = findViewById(R.id.tv_result)
        recyclerView = findViewById(R.id.recycler_compare)
        adContainer = findViewById(R.id.frame_ad)

        // Each name gets a fixed suffix, so 白羊座 is shown as 白羊座男 or 白羊座女.
        manTextView?.text = "$manName" + "男"
        womanTextView?.text = "$womanName" + "女"

        adapter = ConstellationContentAdapter()
        recyclerView?.run {
            layoutManager = LinearLayoutManager(this@ConstellationCompareResultActivity)
            // Inside run, the bare name adapter means RecyclerView.adapter, so the activity's
            // field must be named through the qualified this.
            adapter = this@ConstellationCompareResultActivity.adapter
        }
        titleBar?.run {
            setLeftButtonClickListener {
                finish()
            }
        }

        viewModel?.run {
            // The observer is tied to this activity's lifecycle, so results are delivered only
            // while it is started and stop after it is destroyed.
            result.observe(this@ConstellationCompareResultActivity, Observer {
                updateResult(this@ConstellationCompareResultActivity, it)
            })
        }

        // The call is safe-called, so if the API returns no Call, no request is sent and the
        // result area stays empty.
        RankingRequestManager.getApi().getConstellationCompare(
            manName,
            womanName
        )?.enqueue(object : BaseUpdateCallback<DTOConstellationCompare>() {
            override fun onSuccess(data: DTOConstellationCompare?, code: Int, msg: String?) {
                // postValue may be called from any thread. The value reaches the observer, and so
                // updateResult, on the main thread.
                viewModel?.result?.postValue(data)
            }

            // Both of these overrides are empty, so a failure produces no message and no retry.
            override fun onFailure(call: Call<ApiResponse<DTOConstellationCompare>>, t: Throwable) {
            }

            override fun onResponse(response: Response<ApiResponse<DTOConstellationCompare>>) {
            }
        })
    }

    /**
     * 查询请求数据
     */
    class ConstellationCompareResultViewModel : ViewModel() {
        /**
         * Holds only the latest response, which an observer receives again when it becomes active.
         */
        val result = MutableLiveData<DTOConstellationCompare>()
    }
}
