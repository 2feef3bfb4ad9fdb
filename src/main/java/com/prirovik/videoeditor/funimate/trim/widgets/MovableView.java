/*
 * Turns horizontal drags on an image view into move callbacks for a listener. A touch down records
 * the finger's x and calls onMoveStart. Each later move reports the offset from that origin. The
 * listener answers with how far it really moved, and the origin shifts by the part it did not
 * apply.
 */
package com.prirovik.videoeditor.funimate.trim.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MovableView extends ImageView {
    private OnMoveEventListener moveListener;

    public MovableView(Context context) {
        super(context);
    }

    public MovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MovableView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnMoveEventListener(OnMoveEventListener moveListener) {
        this.moveListener = moveListener;
    }

    private float downX;
    private boolean pressed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener the down event is not consumed, so the rest of that gesture is not
        // delivered here.
        if (moveListener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = event.getX();
                moveListener.onMoveStart();
                break;

            case MotionEvent.ACTION_MOVE:
                // A move, up or cancel without a recorded down is declined, since downX would be
                // stale.
                if (!pressed) {
                    return false;
                }
                handleMove(event.getX());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pressed) {
                    return false;
                }
                pressed = false;
                break;
        }
        return true;
    }

    private void handleMove(float x) {
        float deltaX = x - downX;
        // Offsets under a hundredth of a pixel are dropped without calling the listener.
        if (Math.abs(deltaX) < 0.01) {
            return;
        }
        float returnDelta = moveListener.onMove(deltaX);
        // A rejected move leaves downX as it was, so the whole offset is offered again on the next
        // move.
        if (returnDelta == OnMoveEventListener.RETURN_VALUE_INVALID) {
            return;
        }

        // keep the part of the drag that the listener did not apply
        deltaX = deltaX - returnDelta;
        // Example: downX 10 and the finger at 30 give an offset of 20; if the listener applies 15,
        // then 5 is left and downX becomes 15.
        downX += deltaX;
    }

    public interface OnMoveEventListener {
        /**
         * Sentinel that onMove returns to refuse a move; it is compared with the float result by
         * equality.
         */
        int RETURN_VALUE_INVALID = Integer.MIN_VALUE + 43;

        void onMoveStart();

        /**
         * handle move event
         * @param delta between drag origin and finger
         * @return the distance actually moved, or RETURN_VALUE_INVALID for an invalid move
         */
        float onMove(float delta);
    }
}
