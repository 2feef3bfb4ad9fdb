/*
 * Builds a symmetric image: the left half shows the frame's middle half unchanged, and the right
 * half shows that same middle half flipped horizontally.
 */
package com.prirovik.videorecorder.bitmaprecorder.processor.delegate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class MirrorDelegate extends TimedEffect {
    private Matrix mirrorMatrix = new Matrix();
    private Rect srcRect;
    private RectF dstRect;

    @Override
    public boolean drawAt(Bitmap output, int timeMs, int fps) {

        if (!super.drawAt(output, timeMs, fps)) return false;


        Bitmap frame = owner.getFrame(timeMs * 1000, true);
        if (frame == null) return false;

        canvas.setBitmap(output);

        int width = frame.getWidth();
        int height = frame.getHeight();

        // horizontally mirrored copy, shifted right by a quarter of the width
        mirrorMatrix.reset();
        // Maps source x to 1.25w minus x. With width 400, x from 0 to 400 lands at 500 down to
        // 100, so output 200..400 shows source 300..100 mirrored.
        mirrorMatrix.setScale(-1, 1);
        mirrorMatrix.postTranslate(width + width / 4, 0);
        canvas.drawBitmap(frame, mirrorMatrix, paint);


        // The rects are sized from the first frame and then reused, so later frames must have that
        // same size.
        if (dstRect == null) {
            dstRect = new RectF(0, 0, width / 2f, height);
            srcRect = new Rect(width / 4, 0, width - width / 4, height);
        }

        canvas.drawBitmap(frame, srcRect, dstRect, paint);


        canvas.setBitmap(null);
        return true;
    }
}
