/*
 * Tracks one touch gesture at a time. ACTION_DOWN records the raw pointer position and the view's
 * position. ACTION_MOVE becomes a drag once the pointer has travelled farther than the system
 * touch slop. ACTION_UP counts as a tap only if no drag started. Drags move the view through
 * moveTo, which keeps it inside the parent, while taps go through performClick.
 */
package com.leon.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A floating button, styled by its layout: dragging moves it inside its parent, a tap calls
 * {@link OnClickListener#onClick(int, int)} with its centre.
 */
public class DragMenuView extends TextView {

    public interface OnClickListener {
        void onClick(int x, int y);
    }

    private OnClickListener listener;
    private final int touchSlop;
    private float downRawX, downRawY, startX, startY;
    private boolean dragging;

    public DragMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scaled slop is how far, in pixels, a pointer may wander and still count as a tap.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves during the drag, which
                // would shift view-relative coordinates under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                // Returning true claims the gesture so that MOVE and UP reach this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Example with a slop of 24: a move of (10, 10) is 14.1 px and stays a tap, while
                // (20, 20) is 28.3 px and starts the drag. Once set, dragging stays true until the
                // next DOWN.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The position follows the total offset from the start, so the first drag
                    // frame moves the full distance rather than only the part beyond the slop.
                    moveTo(startX + dx, startY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (listener != null) {
            // The centre is in the parent's coordinates, since getX includes the position set by
            // moveTo.
            listener.onClick((int) (getX() + getWidth() / 2f), (int) (getY() + getHeight() / 2f));
            return true;
        }
        return handled;
    }

    /**
     * Moves to (x, y), kept inside the parent once it has been laid out.
     */
    private void moveTo(float x, float y) {
        if (getParent() instanceof View) {
            View parent = (View) getParent();
            // Before layout the parent reports a size of zero, and clamping then would pin the
            // view at 0, so the move is applied unclamped.
            if (parent.getWidth() > 0 && parent.getHeight() > 0) {
                // Example: a parent 1080 wide and a view 200 wide give x in 0..880. If the view is
                // wider than the parent, min yields a negative bound and max pins x to 0.
                x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
                y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
            }
        }
        setX(x);
        setY(y);
    }
}
