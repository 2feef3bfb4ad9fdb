/*
 * Text view showing the time elapsed since it became visible, as mm:ss under one hour and HH:mm:ss
 * from then on. Becoming visible records a start time and starts a ticker that reposts itself
 * every 500 ms on the handler and refreshes the text. Hiding, detaching and pause remove the
 * ticker. resume moves the start time back by the last elapsed value so the count continues, and
 * restart counts again from zero. The handler exists only after onFinishInflate, so ticking relies
 * on the view having been inflated from a layout.
 */
package com.prirovik.videoeditor.funimate.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A simple timer text view.
 */
public class TimeLapseView extends TextView {

    /**
     * Static formatters shared by every instance; SimpleDateFormat is not thread-safe, so they
     * belong to one thread.
     */
    public static final SimpleDateFormat shortFormat = new SimpleDateFormat("mm:ss");
    public static final SimpleDateFormat longFormat = new SimpleDateFormat("HH:mm:ss");

    // Elapsed durations are formatted as dates from the epoch, so no zone offset may apply.
    static {
        shortFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        longFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private Handler handler;
    private Runnable ticker;

    /**
     * Wall-clock millis treated as time zero.
     */
    private long startTime;

    /**
     * Last computed elapsed time, kept so resume can carry on from it.
     */
    private long elapsed;

    public TimeLapseView(Context context) {
        super(context);
    }

    public TimeLapseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLapseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TimeLapseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (handler == null) {
            handler = new Handler();
        }
    }

    @Override
    public void setVisibility(int visibility) {

        // Setting the same visibility again passes through without restarting or stopping the
        // timer.
        if (visibility == getVisibility()) {
            super.setVisibility(visibility);
            return;
        }

        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stopTicking();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTicking();
    }

    private void start() {
        startTime = System.currentTimeMillis();
        scheduleTick();
    }

    private void scheduleTick() {
        // A non-null ticker means one is already posted, so a second chain is never started.
        if (ticker != null) {
            return;
        }
        ticker = new Runnable() {
            @Override
            public void run() {
                // Reposting before updating keeps the 500 ms cycle running until stopTicking
                // removes it.
                handler.postDelayed(ticker, 500);
                updateText();
            }
        };
        handler.postDelayed(ticker, 500);
        updateText();
    }

    private void stopTicking() {
        if (ticker != null) {
            handler.removeCallbacks(ticker);
            ticker = null;
        }
    }

    private void updateText() {
        elapsed = System.currentTimeMillis() - startTime;

        // Hours come from whole seconds, e.g. 3,599,999 ms gives 3599 s and 0 hours, so mm:ss,
        // while 3,600,000 ms gives 1 hour and HH:mm:ss.
        SimpleDateFormat simpleDateFormat = (int) (elapsed / 1000) / 60 / 60 == 0? shortFormat : longFormat;
        setText(simpleDateFormat.format(new Date(elapsed)));
    }

    public void restart() {
        stopTicking();
        start();
    }

    public void pause() {
        stopTicking();
    }

    public void resume() {
        // E.g. paused after 65,000 ms: the start moves 65,000 ms into the past, so the next text
        // reads 01:05 and counts on from there.
        startTime = System.currentTimeMillis() - this.elapsed;
        scheduleTick();
    }
}
