package ad.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * A button that grows and shrinks (to 1.1x) once a second, for ever, or once when not repeating.
 */
public class PulseButtonAnimator extends ButtonAnimator {
    private final boolean once;

    public PulseButtonAnimator(boolean once) {
        this.once = once;
    }

    public void setTarget(View target) {
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f));
        pulse.setDuration(1000);
        pulse.setRepeatCount(once ? 0 : ValueAnimator.INFINITE);
        animator = pulse;
    }

    public void start() {
        animator.start();
    }
}
