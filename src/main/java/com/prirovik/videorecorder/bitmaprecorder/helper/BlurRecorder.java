/*
 * Draws a blurred copy of each incoming video frame onto a caller's canvas. The first draw asks
 * the subclass's createTarget for a working bitmap and sets up a RenderScript intrinsic blur whose
 * output fills a bitmap of the same size. Later draws reuse all of these objects. On each refresh,
 * the subclass's drawFrame paints the frame into the working bitmap and the blur runs over it.
 * With throttle on, a refresh happens only once the timestamp moves by more than one frame
 * interval; otherwise the last blurred bitmap is drawn again.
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
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Used to draw blurred bitmap.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public abstract class BlurRecorder {
    /**
     * Stays null until the first draw; this null check is what starts the one-time setup in
     * renderBlur.
     */
    RenderScript renderScript;
    ScriptIntrinsicBlur blurScript;
    private Allocation inputAllocation;
    Allocation outputAllocation;
    float radius;
    Bitmap blurredBitmap;
    Bitmap scaledBitmap;
    Context context;
    RectF dstRect;

    RectF scaledRect;
    Canvas canvas;
    Paint paint;
    Rect clipRect;
    int fps;
    /**
     * Timestamp of the last blur refresh. The value -1 means no blur exists yet, so the first
     * frame is always blurred, even with throttle on.
     */
    int lastFrameTime = -1;
    boolean throttle;

    public BlurRecorder(Context context, float radius, int fps, boolean throttle) {
        this.context = context;
        this.radius = radius;
        dstRect = new RectF();
        this.fps = fps;
        this.throttle = throttle;
        scaledRect = new RectF();
        canvas = new Canvas();
        paint = new Paint();
        clipRect = new Rect();
    }

    /**
     * @param canvas          Canvas the blurred frame is drawn on.
     * @param dstWidth        Width of the drawn area.
     * @param dstHeight       Height of the drawn area.
     * @param bitmap          New video frame
     * @param timestampMillis Timestamp of video frame; with throttle on, the blur is only refreshed once this moves by more than one frame interval.
     * @param frameIndex      Not used.
     */
    public void draw(Canvas canvas, int dstWidth, int dstHeight, Bitmap bitmap, int timestampMillis, int frameIndex) {
        renderBlur(canvas, dstWidth, dstHeight, bitmap, timestampMillis, frameIndex);
    }

    private void renderBlur(Canvas canvas, int dstWidth, int dstHeight, Bitmap bitmap, int timestampMillis, int frameIndex) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        // Setup runs only once, so the working size and dstRect both come from the first call.
        // Later calls with other sizes still draw into that first rectangle.
        if (renderScript == null) {
            scaledBitmap = createTarget(dstWidth, dstHeight, srcWidth, srcHeight);

            blurredBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            renderScript = RenderScript.create(context.getApplicationContext());
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            blurScript.setRadius(radius);

            outputAllocation = Allocation.createFromBitmap(renderScript, blurredBitmap);
            dstRect.set(0, 0, dstWidth, dstHeight);
        }

        // fps must be above zero. Example: fps 25 gives 40; after a refresh at 1000, a frame at
        // 1030 reuses the old blur and a frame at 1041 refreshes it. Math.abs also triggers a
        // refresh when the timestamp jumps back by more than 40.
        int frameDuration = 1000 / fps;
        if (!throttle || lastFrameTime == -1 || Math.abs(timestampMillis - lastFrameTime) > frameDuration) {
            scaledRect.set(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
            this.canvas.setBitmap(scaledBitmap);
            drawFrame(bitmap, this.canvas, paint, scaledRect, clipRect);
            this.canvas.setBitmap(null);

            // The input allocation is built from the working bitmap only once; each later refresh
            // copies the new pixels into it.
            if (inputAllocation == null) {
                inputAllocation = Allocation.createFromBitmap(renderScript, scaledBitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            } else {
                inputAllocation.copyFrom(scaledBitmap);
            }
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            outputAllocation.copyTo(blurredBitmap);
            lastFrameTime = timestampMillis;
        }

        // Stretches the blurred bitmap, which may be smaller than the destination, across dstRect.
        canvas.drawBitmap(blurredBitmap, null, dstRect, paint);
    }

    protected abstract Bitmap createTarget(int dstWidth, int dstHeight, int srcWidth, int srcHeight);

    protected abstract void drawFrame(Bitmap bitmap, Canvas canvas, Paint paint, RectF bounds, Rect clip);

    /**
     * Release resources
     */
    public void release() {
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }
}
