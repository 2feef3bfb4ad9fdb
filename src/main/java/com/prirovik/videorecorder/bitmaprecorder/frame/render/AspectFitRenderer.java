/*
 * Draws a bitmap chosen by the subclass for each time into the bounds rectangle of the frame.
 * drawFrame moves the origin to bounds and rotates by rotation degrees about its centre. It then
 * either scales a smaller bitmap up to fit with its aspect ratio kept, or draws it unscaled and
 * centred.
 */
package com.prirovik.videorecorder.bitmaprecorder.frame.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public abstract class AspectFitRenderer extends CanvasRenderer {

    Paint paint;
    RectF destRect;
    Rect bounds;
    float rotation;

    @Override
    protected void drawFrame(Canvas canvas, int time, int width, int height) {
        Bitmap bitmap = obtainBitmap(time, width, height);
        // No bitmap for this time (none yet, or the stream ended): nothing is drawn.
        if (bitmap == null) {
            return;
        }

        // restoreToCount undoes this translate and rotate, since the canvas is reused for later
        // frames and would otherwise pile them up.
        int saveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        int boundsWidth = bounds.width();
        int boundsHeight = bounds.height();
        canvas.rotate(rotation, boundsWidth / 2, boundsHeight / 2);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // smaller bitmaps are scaled up to fit the bounds, others are drawn centered
        if (bitmapWidth < boundsWidth - 1 && bitmapHeight < boundsHeight - 1) {
            float ratioWidth = (boundsWidth) / (float) bitmapWidth;
            float ratioHeight = (boundsHeight) / (float) bitmapHeight;
            float left = 0;
            float top = 0;
            float right = 0;
            float bottom = 0;
            // The smaller ratio wins: 200x100 in 400x300 gives 2.0 and 3.0, so it is drawn at
            // 400x200 from 0,50 to 400,250.
            if (ratioWidth < ratioHeight) {
                float renderedHeight = bitmapHeight * ratioWidth;
                top = (boundsHeight - renderedHeight) / 2;
                bottom = top + renderedHeight;
                right = boundsWidth;
            } else {
                float renderedWidth = bitmapWidth * ratioHeight;
                left = (boundsWidth - renderedWidth) / 2;
                right = left + renderedWidth;
                bottom = boundsHeight;
            }

            destRect.set(left, top, right, bottom);
            canvas.drawBitmap(bitmap, null, destRect, paint);
        } else {
            canvas.drawBitmap(bitmap, (boundsWidth - bitmapWidth) / 2.0F, (boundsHeight - bitmapHeight) / 2.0F, paint);
        }

        canvas.restoreToCount(saveCount);
    }

    protected abstract Bitmap obtainBitmap(int time, int width, int height);
}
