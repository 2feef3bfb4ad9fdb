/*
 * Binds each incoming frame bitmap to one reused Canvas and lets the subclass draw on it. It then
 * detaches the bitmap, so the canvas holds no frame between calls.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public abstract class CanvasRenderer implements com.prirovik.videorecorder.bitmaprecorder.frame.FrameListener {

    private Canvas canvas = new Canvas();

    @Override
    public void onFrame(Bitmap frame, int time) {
        canvas.setBitmap(frame);
        drawFrame(canvas, time, frame.getWidth(), frame.getHeight());
        canvas.setBitmap(null);
    }

    protected abstract void drawFrame(Canvas canvas, int time, int width, int height);
}
