// Stand-in for daimajia's AndroidSwipeLayout SwipeLayout: a FrameLayout whose surface (last child)
// can be dragged horizontally towards the enabled drag edge. Released beyond half the width it
// snaps open, otherwise it snaps closed; listeners hear start/update/release/open/close.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Top, Right, Bottom }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private View bottomView;
    private boolean swipeEnabled = true;
    private boolean leftEnabled = true, rightEnabled = true, topEnabled = true, bottomEnabled = true;
    private VelocityTracker velocityTracker;
    private float downX, downY;
    private int startOffset, offset;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        setOffset(offset);
    }

    public void setDrag(DragEdge edge, View child) {
        dragEdge = edge;
        bottomView = child;
        setOffset(offset);
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightEnabled = enabled;
    }

    /**
     * This flag and the bottom one are stored but never read, since this stub drags only
     * horizontally. AndroidSwipeLayout uses them to allow swiping from the top and bottom edges.
     */
    public void setTopSwipeEnabled(boolean enabled) {
        topEnabled = enabled;
    }

    public void setBottomSwipeEnabled(boolean enabled) {
        bottomEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setOffset(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = track(ev);
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN ? canSwipe() : handled;
    }

    /** Only horizontal edges are draggable here; the drag edge's own switch must be on. */
    private boolean canSwipe() {
        return swipeEnabled && getChildCount() > 0 && getWidth() > 0
                && (dragEdge == DragEdge.Left ? leftEnabled : dragEdge == DragEdge.Right && rightEnabled);
    }

    private boolean track(MotionEvent ev) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX, dy = ev.getY() - downY;
                int target = Math.round(startOffset + dx);
                target = dragEdge == DragEdge.Left
                        ? Math.max(0, Math.min(getWidth(), target))
                        : Math.max(-getWidth(), Math.min(0, target));
                if (!dragging) {
                    // Starts only on a mostly horizontal move that can actually move the surface.
                    if (!canSwipe() || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)
                            || target == startOffset) return false;
                    dragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                setOffset(target);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity(), yvel = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!dragging) return false;
                dragging = false;
                for (SwipeListener l : new ArrayList<>(listeners)) l.onHandRelease(this, xvel, yvel);
                // The snap depends only on whether the surface is past half the width. The release
                // velocity goes to listeners but is not used here, unlike AndroidSwipeLayout,
                // which also opens or closes on a fast fling.
                boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) > getWidth() / 2f;
                setOffset(open ? (dragEdge == DragEdge.Left ? getWidth() : -getWidth()) : 0);
                return true;
        }
        return dragging;
    }

    /** Moves the surface to {@code newOffset} and reports the resulting state changes. */
    private void setOffset(int newOffset) {
        int old = offset;
        offset = newOffset;
        View surface = getChildAt(getChildCount() - 1);
        if (surface != null) surface.setTranslationX(offset);
        if (bottomView != null && bottomView != surface) {
            int edge = dragEdge == DragEdge.Left ? -getWidth() : getWidth();
            bottomView.setTranslationX(showMode == ShowMode.PullOut ? offset + edge : 0);
        }
        if (old == newOffset) return;
        int full = getWidth();
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (old == 0) l.onStartOpen(this);
            else if (Math.abs(old) == full) l.onStartClose(this);
            l.onUpdate(this, offset, 0);
            if (offset == 0) l.onClose(this);
            else if (Math.abs(offset) == full) l.onOpen(this);
        }
    }
}
