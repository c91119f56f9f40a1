/*
 * Supplies a MagicIndicator navigator with one clipped white title per entry in titles and a
 * rounded white line indicator. Clicking a title animates the activity's indicatorHelper from its
 * current position to the clicked index and records that index. It then always calls
 * switchFragment with the adapter's pageIndex and the clicked index.
 */
package app.clockin.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import app.init.BaseApplication
import app.utils.ProcessUtils
import com.lanberia.library_weather.R
import com.lanberia.library_weather.wnl.module.clocked.ClockInActivity
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TabTitleAdapter(
    private val titles: List<String>,
    private val activity: ClockInActivity,
    private val pageIndex: Int
) : CommonNavigatorAdapter() {
    override fun getCount(): Int {
        return titles.size
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        // 40dp converted with the application's density, 3x when it is unknown
        val height = BaseApplication.instance?.resources?.displayMetrics
            ?.density?.let { if (it == 0.0f) 40 * 3 + 0.5f else 40 * it + 0.5f } ?: (40 * 3 + 0.5f)
        val offset = ProcessUtils.dp2px(context, 1f)
        val lineHeight = height - 2 * offset
        indicator.lineHeight = lineHeight
        indicator.roundRadius = lineHeight / 2
        indicator.yOffset = offset
        indicator.setColors(Color.WHITE)
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val clipPagerTitleView = ClipPagerTitleView(context)
        clipPagerTitleView.text = titles[index]
        clipPagerTitleView.setTextColor(Color.WHITE)
        clipPagerTitleView.setClipColor(
            BaseApplication.instance?.let {
                ContextCompat.getColor(
                    it,
                    R.color.base_app_red
                )
            } ?: 0
        )
        clipPagerTitleView.setOnClickListener {
            onTabClick(activity, index, pageIndex, it)
        }
        return clipPagerTitleView
    }

    private fun onTabClick(activity: ClockInActivity, index: Int, pageIndex: Int, view: View?) {
        // Clicking the tab that is already selected skips the whole animation block but still
        // calls switchFragment.
        val indicatorHelper = activity.indicatorHelper
        // Animate the indicator to the clicked tab
        if (indicatorHelper.mLastSelectedIndex != index) {
            val animator = indicatorHelper.mScrollAnimator
            // The settling state is dispatched only when no scroll animation is running, so
            // interrupting an animation does not report settling a second time.
            if (animator == null || !animator.isRunning) {
                indicatorHelper.dispatchScrollState(ViewPager.SCROLL_STATE_SETTLING)
            }
            indicatorHelper.dispatchPageSelected(index)
            var startValue = indicatorHelper.mLastSelectedIndex.toFloat()
            val rawAnimator = indicatorHelper.mScrollAnimator
            if (rawAnimator == null) {
                indicatorHelper.mScrollAnimator = ValueAnimator()
            } else {
                // An existing animator's current value becomes the start, so a click during an
                // animation continues from where the indicator is rather than jumping back to the
                // last selected index.
                startValue = (rawAnimator.animatedValue as Float)
                indicatorHelper.mScrollAnimator.cancel()
                indicatorHelper.mScrollAnimator = null
                indicatorHelper.mScrollAnimator =
                    ValueAnimator()
            }
            // The new animator runs from the start value to the clicked index, for example from
            // 0.4 to 1 when interrupted between tabs 0 and 1. It uses the helper's listeners,
            // interpolator and duration.
            indicatorHelper.mScrollAnimator.setFloatValues(startValue, index.toFloat())
            indicatorHelper.mScrollAnimator.addUpdateListener(indicatorHelper.mAnimatorUpdateListener)
            indicatorHelper.mScrollAnimator.addListener(indicatorHelper.mAnimatorListener)
            indicatorHelper.mScrollAnimator.interpolator = indicatorHelper.mInterpolator
            indicatorHelper.mScrollAnimator.duration = indicatorHelper.mDuration.toLong()
            indicatorHelper.mScrollAnimator.start()
            // The index is recorded only after the animation starts, because the start value above
            // reads the previous index.
            indicatorHelper.mLastSelectedIndex = index
        }
        activity.switchFragment(pageIndex, index)
    }
}
