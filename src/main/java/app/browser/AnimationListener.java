/*
 * One class serves as both an Animator listener and a view Animation listener. The no-argument
 * constructor gives kind 0 with no host. Every callback does nothing except the view-Animation end
 * in kind 2, which hides SearchFragment's premium banner.
 */
package app.browser;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

/**
 * No-op listener of the browser's Lottie animation (no-arg), or kind 2: hides SearchFragment's
 * premium banner when its slide-out animation ends.
 */
public final class AnimationListener implements Animator.AnimatorListener, Animation.AnimationListener {
    public final int kind;
    public final SearchFragment host;

    /**
     * host stays null here; kind 0 never reads it.
     */
    public AnimationListener() {
        this(null, 0);
    }

    public AnimationListener(SearchFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the view-Animation end acts. The Animator end below is empty, so attaching this
        // listener to an Animator never hides the banner.
        if (kind == 2) {
            host.premiumBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
