/*
 * A pill-shaped track with a round knob that the user drags. Touch events move knobOffset between
 * 0 and width minus height, and onDraw paints the track and the knob at that offset. Releasing at
 * the right end calls the listener; any other release or a cancel sends the knob back.
 */
package com.gartevia.weatherforecast3.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Slide to unlock: the knob, dragged from the left end and let go at the right end, unlocks. */
public class UnlockBar extends View {
    public interface OnUnlockListener {
        void onUnlock();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnUnlockListener listener;
    private float knobOffset;

    public UnlockBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnUnlockListener(OnUnlockListener listener) {
        this.listener = listener;
    }

    /** Puts the knob back at the left end. */
    public void reset() {
        knobOffset = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The knob is as wide as the view is high, so its left edge stops at width minus height: a
        // 400 by 80 bar gives end 320.
        float end = getWidth() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                boolean onKnob = event.getX() <= knobOffset + getHeight();
                // Keeps the pager and the swipe layout around it from taking the drag.
                if (onKnob) getParent().requestDisallowInterceptTouchEvent(true);
                return onKnob;
            case MotionEvent.ACTION_MOVE:
                // Centres the knob under the finger and clamps it: at x 200 the offset is 160, and
                // past x 360 it stays at 320.
                knobOffset = Math.max(0, Math.min(end, event.getX() - getHeight() / 2f));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a knob pushed fully to end counts; stopping at 319 of 320 takes the else
                // branch and resets.
                if (knobOffset >= end && listener != null) listener.onUnlock();
                else reset();
                return true;
            default:
                reset();
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        paint.setColor(0x55ffffff);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, paint);
        paint.setColor(0xffffffff);
        canvas.drawCircle(knobOffset + r, r, r * 0.8f, paint);
    }
}
