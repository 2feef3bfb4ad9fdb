/*
 * Callback given a frame bitmap and a time in milliseconds.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame;

import android.graphics.Bitmap;

public interface FrameListener {

    public void onFrame(Bitmap frame, int durationInMS);
}
