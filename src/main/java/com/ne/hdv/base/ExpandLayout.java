/*
 * Collapsible container that scales its measured height by expansion. setExpanded either jumps to
 * 0 or 1 and requests a layout, or gives startValue and endValue to a lazily created
 * ExpandAnimator. The expanded and animating flags together tell which state the panel is heading
 * to, and that target is what the saved state keeps.
 */
package com.ne.hdv.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Collapsible panel. Its height is the children's height times the expansion (0 collapsed, 1
 * expanded); ExpandAnimator moves the expansion from fromValue to toValue.
 */
public class ExpandLayout extends FrameLayout {
    public boolean expanded = true;
    public boolean animating;
    public boolean zeroStartWhenCollapsed;
    public boolean zeroEndWhenCollapsed;
    public float startValue, endValue, fromValue, toValue;
    public float expansion = 1f;
    private ExpandAnimator animator;

    public ExpandLayout(Context context) {
        super(context);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expand(true);
    }

    public void show() {
        expand(true);
    }

    public void expand(boolean animate) {
        setExpanded(true, animate);
    }

    public void collapse(boolean animate) {
        setExpanded(false, animate);
    }

    public void setExpanded(boolean expand) {
        setExpanded(expand, false);
    }

    private void setExpanded(boolean expand, boolean animate) {
        // While animating, the state the panel is heading to is the opposite of expanded.
        boolean target = animating != expanded;
        if (animator != null && animating) {
            // An animated request toward the running target is ignored; any other request cancels
            // the running animation first.
            if (animate && target == expand) {
                return;
            }
            animator.cancel();
        }
        // A jump sets both fields together, so the next onMeasure uses exactly 0 or 1.
        if (!animate) {
            expanded = expand;
            expansion = expand ? 1f : 0f;
            requestLayout();
            return;
        }
        // An animated request for the state already held does nothing.
        if (expanded == expand) {
            return;
        }
        if (animator == null) {
            animator = new ExpandAnimator(this);
        }
        // Starting from the current expansion lets a reversed animation continue from midway
        // instead of jumping.
        startValue = expansion;
        endValue = expand ? 1f : 0f;
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 200 px child height at expansion 0.5 measures 100 px; at 0 the panel takes no height.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        // Saves the target rather than the flag, so a panel that is mid-collapse is restored
        // collapsed, without animation.
        state.expanded = animating != expanded;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        SavedState state = (SavedState) parcelable;
        super.onRestoreInstanceState(state.getSuperState());
        setExpanded(state.expanded);
    }

    public static class SavedState extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
        public boolean expanded;

        public SavedState(Parcel source) {
            super(source);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Written as an int; SavedStateCreator is responsible for reading it back.
            out.writeInt(expanded ? 1 : 0);
        }
    }
}
