/*
 * Hosts the clock-in screen, where a MagicIndicator with two tabs sits over a frame holding one
 * ClockInTabFragment per tab. onCreate binds the views by hand, sets up the status bar and
 * buttons, and fires the clockIn request with a ClockInResultCallback that is given this activity.
 * initIndicator orders the tabs by morning and calls switchFragment for position 0. switchFragment
 * adds each tab's fragment once, caches it by position, and toggles visibility with hide and show.
 */
package com.lanberia.library_weather.wnl.module.clocked

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.lanberia.library_weather.R
import app.init.BaseActivity
import app.clockin.dialog.ClockInRuleDialog
import app.clockin.ui.ClockInPageFragment
import app.clockin.ui.ClockInResultCallback
import app.clockin.ui.ClockInTabFragment
import app.clockin.ui.TabTitleAdapter
import com.app.weather.databinding.ActivityClockInBinding
import lib.core.weather.http.RankingRequestManager
import lib.magic.indicator.helper.IndicatorHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 打卡页
 */
class ClockInActivity : BaseActivity() {

    private var binding: ActivityClockInBinding? = null

    /**
     * initIndicator adds the bound MagicIndicator to this helper's indicators list.
     */
    val indicatorHelper = IndicatorHelper()

    private var currentFragment: Fragment? = null
    /**
     * Holds fragments by tab position, which can only be 0 or 1, so each tab's fragment is created
     * and added only once.
     */
    private val fragmentMap = mutableMapOf<Int, Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = layoutInflater.inflate(R.layout.activity_clock_in, null, false)
        // 依次查找必需的控件，缺失时抛出异常
        var viewId = R.id.frame_main
        // viewId is updated before each lookup, so when the block returns null the exception names
        // the first missing ID; if img_history is missing, for example, the message names
        // img_history.
        val view = run bind@{
            val frameMain = rootView.findViewById<FrameLayout>(viewId) ?: return@bind null
            viewId = R.id.img_back
            val imgBack = rootView.findViewById<ImageView>(viewId) ?: return@bind null
            viewId = R.id.img_history
            val imgHistory = rootView.findViewById<ImageView>(viewId) ?: return@bind null
            viewId = R.id.img_rule
            val imgRule = rootView.findViewById<ImageView>(viewId) ?: return@bind null
            viewId = R.id.magic_indicator
            val magicIndicator = rootView.findViewById<MagicIndicator>(viewId) ?: return@bind null
            viewId = R.id.status_bar_view
            val statusBarView = rootView.findViewById<View>(viewId) ?: return@bind null
            // Casting the root to LinearLayout throws if the layout's root is a different view
            // type.
            ActivityClockInBinding(
                rootView as LinearLayout, frameMain, imgBack, imgHistory, imgRule, magicIndicator, statusBarView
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

        // 左侧返回按钮点击
        binding?.imgBack?.setOnClickListener {
            finish()
        }
        // 右侧历史记录按钮
        binding?.imgHistory?.setOnClickListener {
            startActivity(Intent(this, ClockInHistoryActivity::class.java))
        }
        // 规则
        binding?.imgRule?.setOnClickListener {
            // The button does nothing until ClockInPageFragment.rule has been set.
            val rule = ClockInPageFragment.rule ?: return@setOnClickListener
            ClockInRuleDialog(this, rule).show()
        }

        // 请求打卡接口
        RankingRequestManager
            .getApi()
            .clockIn()
            .enqueue(ClockInResultCallback(this))
    }

    /**
     * With morning 2, position 0 gets ClockInTabFragment.newInstance(2) and position 1 gets
     * newInstance(1); any other morning swaps them, so morning 1 with position 1 gives
     * newInstance(2). Positions other than 0 and 1 create nothing and commit nothing.
     */
    fun switchFragment(morning: Int, position: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        var fragment = fragmentMap[position]
        // 为空则重新创建
        if (fragment == null) {
            fragment = if (morning == 2) {
                if (position == 0) {
                    ClockInTabFragment.newInstance(2)
                } else if (position == 1) {
                    ClockInTabFragment.newInstance(1)
                } else null
            } else {
                if (position == 0) {
                    ClockInTabFragment.newInstance(1)
                } else if (position == 1) {
                    ClockInTabFragment.newInstance(2)
                } else null
            }
            // 放入集合
            fragment?.let {
                transaction.add(R.id.frame_main, it)
                fragmentMap[position] = it
            }
        }
        // A transaction is begun on every call, but it is committed only when the fragment to show
        // differs from the current one.
        fragment?.let {
            // 与当前页面相同时不切换
            if (currentFragment != it) {
                // 隐藏其他
                currentFragment?.let { hideFragment ->
                    transaction.hide(hideFragment)
                }
                // 显示当前
                currentFragment = it
                transaction.show(it)
                // 允许状态丢失
                transaction.commitAllowingStateLoss()
            }
        }

    }

    companion object {

        /**
         * 初始化指示器
         *
         * morning: 为2时“早睡”在前，否则“早起”在前
         */
        @JvmStatic
        fun initIndicator(activity: ClockInActivity, morning: Int) {
            activity.apply {
                val titles = mutableListOf<String>()
                if (morning == 2) {
                    titles.add("早睡")
                    titles.add("早起")
                } else {
                    titles.add("早起")
                    titles.add("早睡")
                }

                // 设置指示器背景
                binding?.magicIndicator?.setBackgroundResource(R.drawable.round_indicator_bg)

                val navigator = CommonNavigator(this)
                val adapter = TabTitleAdapter(titles, this, morning)
                navigator.adapter = adapter
                binding?.magicIndicator?.navigator = navigator

                indicatorHelper.indicators.add(binding?.magicIndicator)

                // 默认显示第一个指示器对应的页面
                switchFragment(morning, 0)
            }
        }

    }

}
