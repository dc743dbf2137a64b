/*
 * Makes ViewPager page vertically. The page transformer cancels the built-in horizontal offset and
 * moves pages vertically instead, and touches are mirrored across the diagonal, so vertical drags
 * reach ViewPager as horizontal ones.
 */
package com.ne.hdv.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose pages move up and down: pages are laid over each other and touches swap x and y. */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, (View page, float position) -> {
            // Position 1 lies one width to the right; shifting it back one width and down one
            // height stacks it below.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(position * page.getHeight());
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // On a 1000×2000 view, a touch at (200, 1000) becomes (500, 400).
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Swapped back because children still receive this event when the pager doesn't intercept
        // it.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
