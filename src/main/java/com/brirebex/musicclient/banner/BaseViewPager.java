/*
 * ViewPager whose swiping can be turned off; while scrollable is false it neither intercepts nor
 * consumes touch events, so children and parents receive them instead.
 */
package com.brirebex.musicclient.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {

    private boolean scrollable = true;

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    /**
     * Takes effect on the next touch event; a drag already in progress is not cancelled.
     */
    public void setScrollable(boolean scroll) {
        scrollable = scroll;
    }
}
