/*
 * ViewPager with a swipe switch: while enableSwipe is false, both touch hooks return false, so the
 * pager neither takes over nor handles drags, and its children still receive touches.
 */
package com.ne.hdv.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** ViewPager whose swipe paging can be switched off. */
public class BaseViewPager extends ViewPager {
    public boolean enableSwipe = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so ViewPager's own drag tracking is not touched while swiping is
        // off.
        return enableSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enableSwipe && super.onTouchEvent(event);
    }
}
