/*
 * LinearLayout that intercepts every touch event, starting with the down, so its children receive
 * no touches and all of them go to this layout's onTouchEvent.
 */
package com.ne.hdv.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchEventLayout extends LinearLayout {
    public TouchEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        return true;
    }
}
