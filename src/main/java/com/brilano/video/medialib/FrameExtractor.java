/*
 * Thin front for frame extraction that always delegates to a FrameExtractorV18 built from the
 * given path. setCallback and extract pass straight through to it, and the nested callback
 * interface receives each decoded frame, an error, or completion.
 */
package com.brilano.video.medialib;

import android.graphics.Bitmap;

public class FrameExtractor {
    private final FrameExtractorBase extractor;

    public FrameExtractor(String filePath) {
        extractor = new FrameExtractorV18(filePath);
    }

    public void setCallback(OnFrameExtractingCallback callback) {
        extractor.setCallback(callback);
    }

    public void extract(double start, double duration, int jumpInterval) {
        extractor.extract(start, duration, jumpInterval);
    }

    public interface OnFrameExtractingCallback {
        void onFrameExtracting(long frameIndex, Bitmap frame, long timeUs, long durationUs, int rotation, long totalDurationUs);

        void onFrameExtractingError(Exception error);

        void onFrameExtractingCompleted();
    }
}
