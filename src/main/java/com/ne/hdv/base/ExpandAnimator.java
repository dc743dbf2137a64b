/*
 * Value animator for an ExpandLayout that runs from 0 to 1 and registers an update listener and an
 * end listener, each built with this animator and a constant.
 */
package com.ne.hdv.base;

import android.animation.ValueAnimator;

import anim.ExpandUpdateListener;
import app.callbacks.AnimatorEndListener;

public final class ExpandAnimator extends ValueAnimator {
    public final ExpandLayout expandLayout;

    public ExpandAnimator(ExpandLayout expandLayout) {
        super();
        this.expandLayout = expandLayout;
        setFloatValues(0f, 1f);
        addUpdateListener(new ExpandUpdateListener(this, 2));
        addListener(new AnimatorEndListener(this, 1));
    }

}
