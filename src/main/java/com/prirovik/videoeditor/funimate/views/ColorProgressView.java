/*
 * Draws a filled bar whose width is a fraction of the view's width, coloured from a resource.
 */
package com.prirovik.videoeditor.funimate.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prirovik.videoeditor.funimate.R;

/**
 * Bar filled from the left to the given progress (0 to 1).
 */
public class ColorProgressView extends View {
    private final Paint paint = new Paint();
    private float progress;

    public ColorProgressView(Context context) {
        this(context, null);
    }

    public ColorProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.fun_progress_color));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate schedules onDraw, so the new width shows on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width is width times progress: at 0.5 on a 200 px view the bar covers 0 to 100. The
        // value is not clamped, so values outside 0 to 1 are drawn as given.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }
}
