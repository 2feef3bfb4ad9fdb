/*
 * Image view that counts down from a set maximum when it becomes visible, showing each number as a
 * white circle with the digit cut out while an animation plays. The end of each animation calls
 * tick, which shows the next number or, after the last one, hides the view and notifies the
 * listener. Making the view not visible, or detaching it, clears the running animation, and tick
 * does nothing once the view is not visible. setMax must be called before the view is shown,
 * because start reads the maximum at that moment.
 */
package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.prirovik.videoeditor.funimate.R;

public class CountDownImageView extends ImageView {

    public interface CountDownListener {

        void onCountdownFinished(CountDownImageView view);
    }

    private CountDownListener listener;

    private int maxCount;


    /**
     * Next number to show; it is decremented right after being displayed.
     */
    private int remaining;

    public CountDownImageView(Context context) {
        super(context);
    }

    public CountDownImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMax(int max) {
        maxCount = max;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {

        // Setting the same visibility again passes through without restarting or stopping the
        // count.
        if (getVisibility() == visibility) {
            super.setVisibility(visibility);
            return;
        }

        super.setVisibility(visibility);

        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    private void start() {
        // With maxCount 3, the ticks show 3, 2 and 1 and then finish; with 0 or less, the first
        // tick hides the view and notifies at once.
        remaining = maxCount;
        tick();
    }


    private void tick() {

        // Stops an animation end that arrives after the view was hidden from carrying the count
        // on.
        if (getVisibility() != View.VISIBLE) {
            return;
        }

        if (remaining > 0) {
            showText(String.valueOf(remaining--));
        } else {
            // Calls super so that the overridden setVisibility does not run stop for this change.
            super.setVisibility(View.GONE);
            notifyFinished();
        }
    }

    private void notifyFinished() {
        if (listener != null) {
            listener.onCountdownFinished(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    private void showText(String text) {

        Drawable drawable = new CircleTextDrawable(getContext(), text, 35, 0xccffffff);
        // The drawable's bitmaps are 48 by 48 pixels, and its font size is 35 scaled by density.
        drawable.setBounds(0, 0, 48, 48);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.countdown_text1);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the countdown, so each finished animation advances to the next number.
                tick();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setImageDrawable(drawable);
        startAnimation(animation);
    }

    private void stop() {
        clearAnimation();
    }
}
