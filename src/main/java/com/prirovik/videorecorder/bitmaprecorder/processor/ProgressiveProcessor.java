/*
 * Base for frame processors that turn a frame time into progress in [0,1], pass it through an
 * interpolator to applyProgress, and report completion; setFrame holds the target bitmap and
 * caches its size.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor;

import android.graphics.Bitmap;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public abstract class ProgressiveProcessor{
    private Bitmap frame;
    private int duration;
    private int width, height;
    private Interpolator interpolator = new LinearInterpolator();

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setFrame(Bitmap frame) {
        this.frame = frame;
        width = this.frame.getWidth();
        height = this.frame.getHeight();
    }

    public Bitmap getFrame() {
        return frame;
    }

    protected abstract void applyProgress(float progress);

    public boolean renderFrame(int frameTime, int fps) {
        // Example: duration 2000 and frameTime 500 give 0.25, while frameTime 2500 clamps to 1 and
        // renderFrame returns true.
        float progress = frameTime / (float) duration;
        if (progress > 1)
            progress = 1;
        applyProgress(interpolator.getInterpolation(progress));
        return progress>=1f;
    }

    public void release() {
    }

    public void finish() {
    }
}
