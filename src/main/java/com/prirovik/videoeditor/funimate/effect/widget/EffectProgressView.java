/*
 * Draws colored bars over the effect seek bar, one for each applied effect, each spanning from
 * that effect's start to its end on a timeline scaled to the view's width. Positions come from the
 * EffectRecorder set through setRecordPresenter(), and nothing is drawn until then. Finished
 * effects are painted first and the effect being recorded is painted last, so it sits on top.
 */
package com.prirovik.videoeditor.funimate.effect.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.effect.catalog.EffectRecorder;
import com.prirovik.videoeditor.funimate.effect.state.EffectHelper;
import com.prirovik.videorecorder.bitmaprecorder.processor.delegate.TimedEffect;

import java.util.List;

public class EffectProgressView extends View {

    private Paint paint;
    private Resources resources;
    private int margin;

    private EffectRecorder presenter;

    /**
     * Timeline length read once from the presenter; positions are divided by it, and because it is
     * a float the division does not truncate to zero.
     */
    private float maxDuration;

    public EffectProgressView(Context context) {
        super(context);
        initPaint();
    }

    public EffectProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        margin = getResources().getDimensionPixelSize(R.dimen.effect_seek_bar_margin);
        resources = getResources();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawEffects(canvas);
        drawCurrentEffect(canvas);
    }

    /**
     * Skips the active effect so it is not painted twice, because drawCurrentEffect() paints it
     * with its live span. Each bar's x range is position / maxDuration * width: with maxDuration
     * 10 and width 500, an effect from 3 to 5 covers pixels 150 to 250. Bars are inset by margin
     * at the top and bottom.
     */
    private void drawEffects(Canvas canvas) {
        if (presenter != null) {
            List<TimedEffect> delegates = presenter.getProcessorDelegates();
            if (delegates != null && delegates.size() > 0) {
                int width = getWidth();
                int height = getHeight();
                for (TimedEffect effect : delegates) {
                    if (effect.equals(presenter.getActiveEffect())) {
                        continue;
                    }
                    int start = effect.getStart();
                    int end = effect.getEnd();
                    int colorResId = EffectHelper.getColorResId(effect);
                    paint.setColor(resources.getColor(colorResId));
                    float left = start / maxDuration * width;
                    float right = end / maxDuration * width;
                    Rect rect = new Rect((int) left, margin, (int) right,
                            height - margin);
                    canvas.drawRect(rect, paint);
                }
            }
        }
    }

    /**
     * Spans from where the current effect began to the presenter's last position, so each
     * invalidate() during playback grows the bar. A negative position, or an end not past the
     * start, draws nothing.
     */
    private void drawCurrentEffect(Canvas canvas) {
        if (presenter != null) {
            int start = presenter.getEffectStartPosition();
            int end = presenter.getLastPosition();
            int colorResId = presenter.getEffectColor();
            if (start >= 0 && end >= 0 && end > start) {
                int width = getWidth();
                int height = getHeight();
                paint.setColor(resources.getColor(colorResId));
                float left = start / maxDuration * width;
                float right = end / maxDuration * width;
                Rect rect = new Rect((int) left, margin, (int) right,
                        height - margin);
                canvas.drawRect(rect, paint);
            }
        }
    }

    /**
     * Must be called before effects can be drawn; maxDuration is not updated if the presenter's
     * duration changes later.
     */
    public void setRecordPresenter(EffectRecorder presenter) {
        this.presenter = presenter;
        maxDuration = presenter.getDurationSeconds();
    }
}
