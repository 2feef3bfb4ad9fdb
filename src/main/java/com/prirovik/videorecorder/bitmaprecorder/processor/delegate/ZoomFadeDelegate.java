/*
 * Draws the current frame, then overlays the frame from the start of the current half second,
 * zoomed in and fading out over that half second. The result is a pulse that repeats twice per
 * second.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class ZoomFadeDelegate extends TimedEffect {
    int lastHalfSecondMs = -1;
    Rect srcRect = new Rect();
    RectF dstRect;
    Paint fadePaint = new Paint();

    @Override
    public boolean drawAt(Bitmap output, int timeMs, int fps) {

        if (!super.drawAt(output, timeMs, fps)) return false;

        Bitmap frame = owner.getFrame(timeMs * 1000, true);
        if (frame == null) return false;

        // The destination is the whole output, sized once from the first output bitmap.
        if (dstRect == null) {
            dstRect = new RectF(0, 0, output.getWidth(), output.getHeight());
        }

        // Truncates to the half second, so 1730 ms gives 1500.
        int halfSecond = (timeMs / 500) * 500;
        if (lastHalfSecondMs == -1 || lastHalfSecondMs != halfSecond) {
            lastHalfSecondMs = halfSecond;
        }

        Bitmap lastFrame = owner.getFrame(lastHalfSecondMs * 1000, false);
        if (lastFrame == null) lastFrame = frame;

        canvas.setBitmap(output);

        // draw the normal bitmap first
        canvas.drawBitmap(frame, 0, 0, paint);

        // Progress from 0 to 1 within the half second; at 1625 ms it is 0.25.
        float halfSecProgress = (timeMs - lastHalfSecondMs) / 500f;

        int width = lastFrame.getWidth();
        int height = lastFrame.getHeight();

        // the source rectangle shrinks toward the center, zooming in
        int deltaX = (int) ((width - width / 2) / 2 * halfSecProgress);
        int deltaY = (int) ((height - height / 2) / 2 * halfSecProgress);


        srcRect.set(deltaX, deltaY, width - deltaX, height - deltaY);


        // alpha falls from 150 to 0 over the half second
        float toAlpha = 150;
        float fadeRate = (1 - halfSecProgress);
        // At progress 0.25, alpha is 150*0.75 = 112.5, truncated to 112.
        int alpha = (int) (0 + toAlpha * fadeRate);

        fadePaint.setAlpha(alpha);

        canvas.drawBitmap(lastFrame, srcRect, dstRect, fadePaint);

        canvas.setBitmap(null);

        return true;
    }

}
