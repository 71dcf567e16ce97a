/*
 * Draws one circle per page of a ViewPager in a centred row, filling the current page's dot and
 * outlining the rest. The pager must be supplied through setViewPager, and each page selection
 * repaints the row.
 */
package com.gartevia.weatherforecast3.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/** A dot per page of the lock-screen pager; the current page's dot is filled. */
public class CirclePageIndicatorLockScreen extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius = 5;
    private ViewPager viewPager;

    public CirclePageIndicatorLockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Without this repaint the filled dot would stay on the old page after a swipe.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) return;
        int count = viewPager.getAdapter().getCount();
        // Dots sit 3 radii apart, centre to centre, and x starts where the row is centred: radius
        // 5, three pages and width 100 give gap 15 and a first x of (100 - 30) / 2 = 35, so the
        // dots fall at 35, 50 and 65.
        float gap = 3 * radius, x = (getWidth() - gap * (count - 1)) / 2f;
        for (int i = 0; i < count; i++, x += gap) {
            paint.setStyle(i == viewPager.getCurrentItem() ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, getHeight() / 2f, radius, paint);
        }
    }
}
