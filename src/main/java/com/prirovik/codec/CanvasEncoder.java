package com.prirovik.codec;

import android.graphics.Canvas;

/**
 * A video encoder fed by drawing: draw a frame on lockCanvas(), post it, then encodeFrame with its
 * time. finish() completes the file, release() frees the encoder.
 */
public interface CanvasEncoder {

    Canvas lockCanvas();

    /**
     * With FastEncoder, this is what submits the drawn frame; encodeFrame then only attaches its
     * time.
     */
    void unlockCanvasAndPost(Canvas canvas);

    void encodeFrame(long presentationTimeUs, long durationUs);

    /**
     * Must come before release.
     */
    void finish();

    void release();
}
