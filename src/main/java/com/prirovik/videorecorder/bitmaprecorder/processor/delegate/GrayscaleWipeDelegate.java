/*
 * Draws the current frame, then overlays a desaturated strip from the frame at the start of the
 * current whole second. The strip covers the right side and narrows as the second goes on, so each
 * second starts fully gray and ends in color.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class GrayscaleWipeDelegate extends TimedEffect {
    int lastSecondMs = -1;
    Rect srcRect = new Rect();
    Paint grayPaint = new Paint();

    public GrayscaleWipeDelegate() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0f);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
        grayPaint.setColorFilter(filter);
    }

    @Override
    public boolean drawAt(Bitmap output, int timeMs, int fps) {

        if (!super.drawAt(output, timeMs, fps)) return false;

        Bitmap frame = owner.getFrame(timeMs * 1000, true);
        if (frame == null) return false;

        // Truncates to the whole second, so 2350 ms gives 2000.
        int second = (timeMs / 1000) * 1000;
        if (lastSecondMs == -1 || lastSecondMs != second) {
            lastSecondMs = second;
        }

        // Looks up the second's first frame without queuing preloads, and falls back to the
        // current frame if there is none.
        Bitmap lastFrame = owner.getFrame(lastSecondMs * 1000, false);
        if (lastFrame == null) lastFrame = frame;

        canvas.setBitmap(output);

        // draw the normal bitmap first
        canvas.drawBitmap(frame, 0, 0, paint);

        // Fraction of the second still left: at 2250 ms gs is 0.75, so the gray strip starts at a
        // quarter of the width.
        float gs = 1f - ((timeMs - lastSecondMs) / 1000f);

        // draw last frame second based on gs
        int width = lastFrame.getWidth();
        int height = lastFrame.getHeight();

        srcRect.set((int) (width - gs * width), 0, width, height);

        canvas.drawBitmap(lastFrame, srcRect, srcRect, grayPaint);

        canvas.setBitmap(null);

        return true;
    }

}
