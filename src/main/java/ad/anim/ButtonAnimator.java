/*
 * Holds the current Animator, which counts as running only when one is set and it is running.
 */
package ad.anim;

import android.animation.Animator;

public class ButtonAnimator {
    public Animator animator;

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }
}
