/*
 * Updates an expanding layout on each animation frame. The owner is cast to ExpandAnimator only
 * when kind is 2, so any other kind ignores every update and may carry any owner.
 */
package anim;

import android.animation.ValueAnimator;

import com.ne.hdv.base.ExpandAnimator;
import com.ne.hdv.base.ExpandLayout;

/**
 * Kind 2 moves the owner ExpandAnimator's layout from fromValue to toValue by the animated fraction.
 */
public final class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final Object owner;
    public final int kind;

    public ExpandUpdateListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (kind == 2) {
            ExpandLayout layout = ((ExpandAnimator) owner).expandLayout;
            // Linear interpolation of the layout's expansion. For fromValue 0, toValue 1 and an
            // animated fraction of 0.25, expansion becomes 0.25; reversing the two values runs the
            // same path backwards.
            layout.expansion = layout.fromValue + (layout.toValue - layout.fromValue) * animation.getAnimatedFraction();
            // Setting the field alone changes nothing on screen, so a layout pass is requested on
            // every frame.
            layout.requestLayout();
        }
    }
}
