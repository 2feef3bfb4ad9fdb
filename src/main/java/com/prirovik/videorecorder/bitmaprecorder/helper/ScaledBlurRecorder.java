/*
 * Blur recorder that blurs a frame scaled down by a fixed factor and ignores the destination size.
 * Example: a 1280x720 source at scale 0.25 gives a 320x180 working bitmap, which the base class
 * stretches back over the destination after blurring.
 */
package com.prirovik.videorecorder.bitmaprecorder.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class ScaledBlurRecorder extends BlurRecorder {
    float scale;

    public ScaledBlurRecorder(Context context, float radius, int fps, float scale, boolean throttle) {
        super(context, radius, fps, throttle);
        this.scale = scale;
    }

    @Override
    protected void drawFrame(Bitmap bitmap, Canvas canvas, Paint paint, RectF bounds, Rect clip) {
        // Draws the whole source frame into bounds, scaling it to the working bitmap; the clip
        // rectangle is not used.
        canvas.drawBitmap(bitmap, null, bounds, paint);
    }

    @Override
    protected Bitmap createTarget(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        return Bitmap.createBitmap((int) (srcWidth * scale), (int) (srcHeight * scale), Bitmap.Config.ARGB_8888);
    }
}
