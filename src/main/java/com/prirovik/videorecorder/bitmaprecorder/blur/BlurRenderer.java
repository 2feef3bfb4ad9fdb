package com.prirovik.videorecorder.bitmaprecorder.blur;

import android.content.Context;

import com.prirovik.videorecorder.bitmaprecorder.helper.ScaledBlurRecorder;

/**
 * The blurred background of the blur mirror effect: the frame shrunk by scale, blurred, stretched.
 */
public class BlurRenderer extends ScaledBlurRecorder {

    /**
     * Adds nothing of its own; every argument goes unchanged to ScaledBlurRecorder.
     */
    public BlurRenderer(Context context, float radius, int fps, float scale, boolean throttle) {
        super(context, radius, fps, scale, throttle);
    }
}
