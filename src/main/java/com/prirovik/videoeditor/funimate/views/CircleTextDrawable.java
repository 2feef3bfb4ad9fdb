/*
 * Draws a filled circle with a piece of text cut out of it, so whatever lies behind the drawable
 * shows through the glyphs. When bounds are set, it renders two bitmaps the size of those bounds,
 * one with the circle and one with centred text. draw then composites them in an offscreen layer,
 * erasing circle pixels wherever the text bitmap is opaque. Bounds must be set before draw,
 * because both bitmaps are created only in onBoundsChange; zero-sized bounds make
 * Bitmap.createBitmap throw.
 */
package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CircleTextDrawable extends Drawable {

    /**
     * Single paint for both bitmap draws; setAlpha and setColorFilter act on it, and its xfermode
     * is switched for the text pass and reset afterwards.
     */
    private Paint paint = new Paint();
    /**
     * Copy of the bounds moved to origin 0,0, so the bitmaps are drawn at the canvas origin and
     * the saved layer covers them exactly.
     */
    private RectF bounds = new RectF();
    private Bitmap circleBitmap;
    private Bitmap textBitmap;

    private String text = "1";
    private int textSize = 10;
    private int diameter = 30;
    private int circleColor = 0xff111111;

    public CircleTextDrawable(Context context, String text, int diameter, int circleColor) {
        float density = context.getResources().getDisplayMetrics().density;

        this.text = text;
        // Font size in pixels is the given value scaled by screen density, e.g. 35 on a
        // density-2.0 screen gives 70.
        this.textSize = (int) (diameter * density);
        this.diameter = diameter;
        this.circleColor = circleColor;

        paint.setAntiAlias(true);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Rebuilding both bitmaps on every bounds change keeps them the same size as the drawable.
        this.bounds.set(0, 0, bounds.width(), bounds.height());
        this.circleBitmap = createCircleBitmap();
        this.textBitmap = createTextBitmap();
    }

    private Bitmap createCircleBitmap() {

        int width = (int) bounds.width();
        int height = (int) bounds.height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        circlePaint.setColor(circleColor);

        // Centre and radius all use half the width, so with square bounds the circle touches all
        // four edges; integer division floors odd sizes, e.g. width 49 gives 24.
        float centerX = width / 2;
        float centerY = width / 2;
        float radius = width / 2;

        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        return bitmap;
    }

    private Bitmap createTextBitmap() {
        int width = (int) bounds.width();
        int height = (int) bounds.height();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the alpha of this colour matters, because the DST_OUT pass in draw erases by source
        // alpha and the hue never shows.
        textPaint.setColor(Color.YELLOW);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();

        // Centres the glyph box vertically, with top negative and bottom positive, e.g. height 48,
        // top -50, bottom 13: (48 - 13 - 50) / 2 + 50 = 42.5.
        float baseline = bounds.top
                + (bounds.bottom - bounds.top
                - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top;

        canvas.drawText(text, bounds.left + bounds.centerX(), baseline, textPaint);

        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {

        // The offscreen layer confines the erase to the circle pixels; without it DST_OUT would
        // also clear whatever the canvas already held beneath the drawable.
        int layer = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(circleBitmap, 0, 0, paint);
        // Punch the text out of the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(textBitmap, 0, 0, paint);
        // Resetting the mode lets the circle pass of the next frame draw normally.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because the cut-out text and the area outside the circle are transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
