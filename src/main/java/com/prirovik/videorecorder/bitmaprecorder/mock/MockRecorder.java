/*
 * Frame recorder that adds pause, resume and seek, and passes displayed frames to an optional
 * BitmapSink.
 */
package com.prirovik.videorecorder.bitmaprecorder.mock;

import android.graphics.Bitmap;

import com.prirovik.videorecorder.bitmaprecorder.FrameRecorder;

public abstract class MockRecorder extends FrameRecorder {

    protected BitmapSink sink;
    
    protected MockRecorder(Bitmap bg, int frameRate, int bitRate) {
        super(bg, frameRate, bitRate);
    }

    /**
     * Only one sink is kept; a later call replaces it, and subclasses check it for null before
     * use.
     */
    public void setBitmapSink(BitmapSink sink) {
        this.sink = sink;
    }

    @Override
    protected boolean writeFrameIfNeeded(int currentTime) {
        onProgress(currentTime, totalDuration);
        if (frameWriter != null) {
            return frameWriter.renderFrame(currentTime, frameRate);
        }
        return true;
    }

    public abstract int seek(int position);

    public abstract void pause();

    public abstract void resume();

    
    public interface BitmapSink {

        void onFrame(Bitmap bitmap);
    }
}
