/*
 * Copies the decoder's frame for the given time onto the output's top-left corner, unscaled, and
 * returns false when the owner has no frame.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;

public class FrameDrawDelegate extends TimedEffect {

    @Override
    public boolean drawAt(Bitmap output, int timeMs, int fps) {
        Bitmap frame = owner.getFrame(timeMs * 1000, true);
        if (frame == null) return false;

        canvas.setBitmap(output);
        canvas.drawBitmap(frame, 0, 0, paint);
        canvas.setBitmap(null);

        return true;
    }
}
