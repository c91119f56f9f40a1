// Stand-in for MagicIndicator's FragmentContainerHelper (not served) under the name the app calls: it
// moves the attached indicators to a selected page with an animation, for pages that are fragments
// switched by hand rather than a ViewPager. dispatchScrollState(state) passes on a scroll state,
// dispatchPageSelected(index) a selected page; the animator the caller builds passes on the scroll
// positions.
package lib.magic.indicator.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import net.lucode.hackware.magicindicator.MagicIndicator;

import java.util.ArrayList;
import java.util.List;

public class IndicatorHelper {

    public static final int SCROLL_STATE_IDLE = 0;

    public List<MagicIndicator> indicators = new ArrayList<>();
    public int mLastSelectedIndex;
    public ValueAnimator mScrollAnimator;
    public int mDuration = 150;
    public Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    public ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = animation -> {
        float position = (float) animation.getAnimatedValue();
        int index = (int) Math.floor(position);
        for (MagicIndicator indicator : indicators) {
            if (indicator != null) {
                indicator.onPageScrolled(index, position - index, 0);
            }
        }
    };

    public Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            dispatchScrollState(SCROLL_STATE_IDLE);
            mScrollAnimator = null;
        }
    };

    /** Scroll state changed (2: settling). */
    public void dispatchScrollState(int state) {
        for (MagicIndicator indicator : indicators) {
            if (indicator != null) {
                indicator.onPageScrollStateChanged(state);
            }
        }
    }

    /** Page selected. */
    public void dispatchPageSelected(int index) {
        for (MagicIndicator indicator : indicators) {
            if (indicator != null) {
                indicator.onPageSelected(index);
            }
        }
    }
}
