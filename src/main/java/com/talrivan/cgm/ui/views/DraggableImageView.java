/*
 * An image view that follows a finger drag inside a clamping rectangle, while a touch that never
 * moves more than 10 pixels on either axis acts as a click. On down, onTouchEvent records the raw
 * pointer position and the view's left and top. On move, it places the view at that start plus the
 * pointer delta, clamped to boundary, by calling layout. On up, it fires the stored listener only
 * if no drag happened. onLayout sets boundary to the parent's size whenever the layout changes.
 */
package com.talrivan.cgm.ui.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class DraggableImageView extends AppCompatImageView {

    /**
     * Move positions are computed from this start point and not from the current position, so
     * truncation error does not build up over many move events.
     */
    public int originalLeft;

    public int originalTop;

    /**
     * Raw screen coordinates are used because the view moves under the finger, which would shift
     * view-relative coordinates.
     */
    public float downRawX;

    public float downRawY;

    /**
     * Cleared on each down, set once a move passes the threshold, and read on up.
     */
    public boolean dragged = false;

    /**
     * Clamping rectangle in parent coordinates.
     */
    public Rect boundary = new Rect();

    public OnClickListener listener;

    public DraggableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBoundary(Rect rect) {
        boundary = rect;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here instead of being passed to super, so onTouchEvent decides when
        // a click fires.
        listener = l;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                originalLeft = getLeft();
                originalTop = getTop();
                getRight();
                getBottom();
                dragged = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Movement beyond a small threshold counts as a drag rather than a click
                if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    dragged = true;
                }
                // Example: originalLeft 100 and dx 35.7 give left 135, because the cast truncates.
                int left = (int) (originalLeft + dx);
                int top = (int) (originalTop + dy);
                int right = left + getWidth();
                int bottom = top + getHeight();
                if (left < boundary.left) {
                    left = boundary.left;
                    right = left + getWidth();
                }
                if (top < boundary.top) {
                    top = boundary.top;
                    bottom = top + getHeight();
                }
                // Right and bottom are checked after left and top, so they win when the view is
                // larger than the boundary. Example: boundary right 500, width 100, left 450 gives
                // right 550, clamped to 500 with left 400.
                if (right > boundary.right) {
                    right = boundary.right;
                    left = right - getWidth();
                }
                if (bottom > boundary.bottom) {
                    bottom = boundary.bottom;
                    top = bottom - getHeight();
                }
                layout(left, top, right, bottom);
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (!dragged && listener != null) {
                    listener.onClick(this);
                }
                break;
            }
        }
        // Every action is consumed so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            if (getParent() instanceof View) {
                View boundaryView = (View) getParent();
                boundary.set(0, 0, boundaryView.getWidth(), boundaryView.getHeight());
            }
        }
    }
}
