/*
 * Draws the current frame either normally or through a color-inverting filter. It switches between
 * the two every four frames, counted from the effect's start time.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class InvertBlinkDelegate extends TimedEffect {
    Paint invertPaint = new Paint();

    public InvertBlinkDelegate() {
        // Each RGB channel becomes 255 minus itself, and alpha is kept.
        ColorMatrix colorMatrix = new ColorMatrix(
                new float[]{
                        -1.0f, 0, 0, 0, 255f,
                        0, -1.0f, 0, 0, 255f,
                        0, 0, -1.0f, 0, 255f,
                        0, 0, 0, 1.0f, 0
                });

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        invertPaint.setColorFilter(filter);
    }

    @Override
    public boolean drawAt(Bitmap output, int timeMs, int fps) {

        if (!super.drawAt(output, timeMs, fps)) return false;

        Bitmap frame = owner.getFrame(timeMs * 1000, true);
        if (frame == null) return false;

        // Frame duration in whole ms, then the frame count since start. At 30 fps length is 33, so
        // 140 ms after start gives frame 4, which is in the inverted half of the eight-frame
        // cycle.
        int length = 1000 / fps;
        int x = timeMs - start;
        int y = x / length;

        // 4 frames convert to inverted color, 4 frames normal color
        boolean invert = y % 8 >= 4;

        canvas.setBitmap(output);

        canvas.drawBitmap(frame, 0, 0, invert ? invertPaint : paint);

        canvas.setBitmap(null);

        return true;
    }

}
