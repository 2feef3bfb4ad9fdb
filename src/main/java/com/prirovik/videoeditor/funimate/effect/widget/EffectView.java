/*
 * Turns touches on an effect button into a long-press gesture. Holding for 200 ms enlarges the
 * view and reports onLongPress(), and any lift or cancel resets the scale and reports onRelease().
 * A short tap that barely moves shows a tip instead of starting anything.
 */
package com.prirovik.videoeditor.funimate.effect.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.widgets.toast.TextToast;

import java.util.Timer;
import java.util.TimerTask;

public class EffectView extends ImageView {

    private int downX;
    private int upX;

    private Handler handler;
    private Timer timer;
    private boolean longPressed;

    private EffectViewCallback callback;

    public EffectView(Context context) {
        super(context);
        init();
    }

    public EffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The handler binds to the thread that builds the view, so the timer's background callback
     * posts its UI changes there.
     */
    private void init() {
        handler = new Handler();
    }

    /**
     * Consumes every event, including moves, so the view keeps receiving the gesture; a cancel is
     * handled the same as a lift.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                onPressStart();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                onPressEnd();
                return true;
        }
        return true;
    }

    private void onPressStart() {
        longPressed = false;
        cancelTimer();
        startLongPressTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A long press the timer already posted must not run after the finger is lifted.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The Timer thread cannot touch the view, so it posts the long-press work through the handler.
     * Because cancelTimer() runs before each new timer, only the latest press can fire.
     */
    private void startLongPressTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        longPressed = true;
                        setScaleX(1.1f);
                        setScaleY(1.1f);
                        if (callback != null) {
                            callback.onLongPress();
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * onRelease() is reported on every lift, whether or not a long press happened. The tip shows
     * only when the long press has not fired and the press moved less than 5 px horizontally: down
     * at x 100 and up at x 103 gives a distance of 3 and shows the tip.
     */
    private void onPressEnd() {
        cancelTimer();

        int distance = Math.abs(Math.abs(downX) - Math.abs(upX));
        if (!longPressed && distance < 5) {
            TextToast.showTextById(R.string.effect_click_tip_text);
        }

        setScaleX(1.0f);
        setScaleY(1.0f);

        if (callback != null) {
            callback.onRelease();
        }
    }

    public void setEffectViewCallback(EffectViewCallback callback) {
        this.callback = callback;
    }

    public interface EffectViewCallback {
        void onLongPress();

        void onRelease();
    }
}
