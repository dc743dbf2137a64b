/*
 * Animator listener with two uses, picked by mode. Mode 0 targets IntroActivity: when the
 * animation ends, an ad-free user goes straight to MainActivity and the intro finishes. Otherwise
 * the splash view fades in over one second. Any other mode targets an ExpandAnimator. At start it
 * marks the ExpandLayout as animating and fixes its from and to values; at end it clears that flag
 * and flips expanded. The start values are therefore computed from the state before the flip.
 */
package app.callbacks;

import android.view.View;
import android.animation.Animator;
import android.content.Intent;
import android.view.animation.AlphaAnimation;

import com.ne.hdv.IntroActivity;
import com.ne.hdv.MainActivity;
import com.ne.hdv.base.ExpandAnimator;
import com.ne.hdv.base.ExpandLayout;

public final class AnimatorEndListener implements Animator.AnimatorListener {
    /**
     * Cast by mode: an IntroActivity for mode 0, an ExpandAnimator for any other mode. A
     * mismatched pair throws ClassCastException.
     */
    public final Object target;
    public final int mode;

    public AnimatorEndListener(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (this.mode) {
            case 0:
                IntroActivity introActivity = (IntroActivity) target;
                int i = IntroActivity.state;
                if (introActivity.preferences.isAdFree()) {
                    Intent intent = new Intent(introActivity, MainActivity.class);
                    intent.setFlags(603979776);
                    introActivity.startActivity(intent);
                    introActivity.finish();
                } else {
                    // Fades from fully transparent to opaque over 1000 ms. setAnimation attaches
                    // it to the splash view, which is made visible right after.
                    AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(1000L);
                    introActivity.splashView.setAnimation(animation);
                    introActivity.splashView.setVisibility(View.VISIBLE);
                }
                return;
            default:
                ExpandLayout expandLayout = ((ExpandAnimator) target).expandLayout;
                expandLayout.animating = false;
                // XOR with true inverts the flag, so each finished animation toggles between
                // expanded and collapsed.
                expandLayout.expanded ^= true;
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (this.mode) {
            case 0:
                break;
            default:
                ExpandLayout expandLayout = ((ExpandAnimator) target).expandLayout;
                expandLayout.animating = true;
                // Uses 0 only when collapsed and zeroStartWhenCollapsed is set; otherwise
                // startValue. Example: collapsed, flag set, startValue 40 gives fromValue 0.
                expandLayout.fromValue = (expandLayout.zeroStartWhenCollapsed && !expandLayout.expanded) ? 0 : expandLayout.startValue;
                // Uses 0 only when collapsed and zeroEndWhenCollapsed is set; expanded, or the
                // flag off, gives endValue.
                expandLayout.toValue = (!expandLayout.zeroEndWhenCollapsed || expandLayout.expanded) ? expandLayout.endValue : 0;
                break;
        }
    }

    private void ignoreAnimatorEvent1(Animator animation) {

    }

    private void ignoreAnimatorEvent2(Animator animation) {

    }

    private void ignoreAnimatorEvent3(Animator animation) {

    }

    private void ignoreAnimatorEvent4(Animator animation) {

    }

    private void ignoreAnimatorEvent5(Animator animation) {

    }
}
