/*
 * Wraps ViewPager so that a flag can switch off touch paging. While the flag is false, neither
 * touch method reaches ViewPager, so its drag handling sees no events.
 */
package com.gartevia.weatherforecast3.ui.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class NonSwipeViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public NonSwipeViewPager(Context context) {
        super(context);
    }

    public NonSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The short circuit skips super entirely when paging is disabled and returns false, so
        // touches go on to the pages' children.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
