/*
 * Shows a trim range over a track as two draggable handles, with shaded areas outside the range.
 * The range is kept in pixels as startX and endX, the left edges of the left and right handles.
 * Each handle's onMove clamps and applies a drag, reports positions to the OnTrimChangedListener
 * as fractions of the usable track, and requests layout. onMeasure sets the first range and sizes
 * the shadows, and onLayout places the handles and computes rightLimit, so a drag uses the bounds
 * from the last layout. onMeasure reads the handle and shadow fields, so they must be assigned
 * first.
 */
package com.prirovik.videoeditor.funimate.trim.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.prirovik.videoeditor.funimate.R;
import com.prirovik.videoeditor.funimate.widgets.toast.TextToast;

public class VideoTrimView extends FrameLayout {
    /**
     * Smallest and largest allowed gap in pixels between startX and endX; a maxWidth of 0 is
     * replaced by the track width at the next measure.
     */
    private int minWidth = 0;
    private int maxWidth = 0;
    private OnTrimChangedListener changeListener;

    public VideoTrimView(Context context) {
        super(context);
    }

    public VideoTrimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTrimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoTrimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    protected MovableView leftCrop;
    protected MovableView rightCrop;
    protected View selectedShadow;
    protected View leftShadow;
    protected View rightShadow;
    private float startX = 0;
    /**
     * -1 marks the range as unset, so the next onMeasure picks the initial end.
     */
    private float endX = -1;

    /**
     * Per-gesture flags, reset on touch down, so a refused drag shows its toast only once per
     * gesture.
     */
    private boolean leftCanMove = true;
    private boolean rightCanMove = true;

    protected void setupListeners() {
        leftCrop.setOnMoveEventListener(new MovableView.OnMoveEventListener() {
            @Override
            public void onMoveStart() {
                leftCanMove = true;
            }

            @Override
            public float onMove(float delta) {
                final float origStart = startX;
                final float origEnd = endX;

                // Only a leftward drag, which widens the range, needs the listener's approval;
                // with no listener such drags are always refused.
                if (delta < 0 && !isLeftRangeValid(delta)) {
                    if (leftCanMove) {
                        leftCanMove = false;
                        if (changeListener != null && changeListener.getMaxDuration() >= 30) {
                            TextToast.showTextById(R.string.trim_longest_30_s);
                        }
                    }
                    return MovableView.OnMoveEventListener.RETURN_VALUE_INVALID;
                }
                // The result is the distance the handle really moved after clamping, which
                // MovableView subtracts from the finger offset.
                float deltaResult = delta < 0? dragLeftTowardStart(delta) : dragLeftTowardEnd(delta);
                // Moving the left handle can also drag endX along, so both notifications may fire
                // for a single move.
                if (origStart != startX) {
                    notifyRangeChanged();
                }
                if (origEnd != endX) {
                    notifyRangeUpdated();
                }
                return deltaResult;
            }
        });
        rightCrop.setOnMoveEventListener(new MovableView.OnMoveEventListener() {
            @Override
            public void onMoveStart() {
                rightCanMove = true;
            }

            @Override
            public float onMove(float delta) {
                final float origStart = startX;
                final float origEnd = endX;

                // Mirror of the left handle: only a rightward drag, which widens the range, is
                // checked.
                if (delta >= 0 && !isRightRangeValid(delta)) {
                    if (rightCanMove) {
                        rightCanMove = false;
                        if (changeListener != null && changeListener.getMaxDuration() >= 30) {
                            TextToast.showTextById(R.string.trim_longest_30_s);
                        }
                    }
                    return MovableView.OnMoveEventListener.RETURN_VALUE_INVALID;
                }
                float deltaResult = delta < 0? dragRightTowardStart(delta) : dragRightTowardEnd(delta);
                if (origStart != startX) {
                    notifyRangeChanged();
                }
                if (origEnd != endX) {
                    notifyRangeUpdated();
                }
                return deltaResult;
            }
        });

    }

    /**
     * Applies the clamping of dragLeftTowardStart to local copies, so the listener judges the
     * range the drag would produce while the fields stay unchanged.
     */
    private boolean isLeftRangeValid(float deltaX) {
        float startX = this.startX;
        float endX = this.endX;

        startX += deltaX;
        if (startX < 0) {
            startX = 0;
        }
        float trimDelta = endX - startX;
        if (trimDelta > maxWidth) {
            endX = startX + maxWidth;
        }

        double startValue = toFraction(startX);
        double endValue = toFraction(endX);
        return changeListener != null && changeListener.isRangeAllowed(startValue, endValue);
    }

    /**
     * Same trial as isLeftRangeValid, using the clamping of dragRightTowardEnd.
     */
    private boolean isRightRangeValid(float deltaX) {
        float startX = this.startX;
        float endX = this.endX;

        endX += deltaX;
        if (endX > rightLimit) {
            endX = rightLimit;
        }
        float trimDelta = endX - startX;
        if (trimDelta > maxWidth) {
            startX = endX - maxWidth;
        }

        double startValue = toFraction(startX);
        double endValue = toFraction(endX);
        return changeListener != null && changeListener.isRangeAllowed(startValue, endValue);
    }

    private double duration;
    /**
     * Resets the range and maxWidth, so the next measure rebuilds them for the new duration.
     */
    public void setDuration(double duration) {
        this.duration = duration;
        maxWidth = 0;
        startX = 0;
        endX = -1;
        requestLayout();
    }

    private int selectedWidth;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int leftWidth = leftCrop.getMeasuredWidth();
        // selectedShadow's width serves as the full track width and is cached for toFraction and
        // rightLimit.
        int trackWidth = selectedWidth = selectedShadow.getMeasuredWidth();

        if (maxWidth <= 0) {
            maxWidth = trackWidth;
        }

        // initially select at most the first 30 seconds
        if (endX < 0) {
            if (duration > 30) {
                // Example: track 500, handle 20 and duration 60 give endX = 480 × 0.5 = 240, a
                // fraction of 0.5, which is 30 of the 60 seconds.
                endX = (float) ((trackWidth - leftCrop.getMeasuredWidth()) * (30.0 / duration));
            } else {
                // Shorter clips start fully selected: endX is the last handle position, which is
                // fraction 1.
                endX = selectedShadow.getMeasuredWidth() - leftWidth;
            }
        }

        // The left shadow spans from 0 to the left handle; its height keeps the previously
        // measured value.
        leftShadow.measure(
            MeasureSpec.makeMeasureSpec((int) startX, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(leftShadow.getMeasuredHeight(), MeasureSpec.EXACTLY));
        int widthThreshold = 0;
        // The right shadow runs from the right handle's right edge to the track end. With track
        // 500, handle 20 and endX 240 it is 240 wide, and it is never negative.
        int shadowEndWidth = (int) (selectedShadow.getMeasuredWidth() - endX - leftWidth);
        if (shadowEndWidth < widthThreshold) {
            shadowEndWidth = widthThreshold;
        }
        rightShadow.measure(
            MeasureSpec.makeMeasureSpec(shadowEndWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(rightShadow.getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    private int rightLimit;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The right handle may go only as far as it still fits in this view, and never past the
        // track.
        rightLimit = right - left - rightCrop.getWidth();
        if (rightLimit > selectedWidth) {
            rightLimit = selectedWidth;
        }

        int leftStart = (int)startX;
        leftCrop.layout(leftStart, leftCrop.getTop(), leftStart + leftCrop.getWidth(), leftCrop.getBottom());
        int rightStart = (int)endX;
        rightCrop.layout(rightStart, rightCrop.getTop(), rightStart + rightCrop.getWidth(), rightCrop.getBottom());

        leftShadow.layout(0, leftShadow.getTop(), leftShadow.getMeasuredWidth(), leftShadow.getBottom());

        int rightShadowWidth = rightShadow.getMeasuredWidth();
        // The right shadow is anchored to the track's right edge and takes the left shadow's
        // vertical bounds.
        int rightShadowEnd = selectedShadow.getRight();
        int rightShadowStart = rightShadowEnd - rightShadowWidth;
        rightShadow.layout(rightShadowStart, leftShadow.getTop(), rightShadowEnd, leftShadow.getBottom());
    }

    public void setOnChangedListener(OnTrimChangedListener listener) {
        this.changeListener = listener;
    }

    /**
     * Called when endX moved, while notifyRangeChanged covers startX; both pass fractions and then
     * request layout.
     */
    private void notifyRangeUpdated() {
        if (changeListener != null) {
            changeListener.onRangeUpdated(toFraction(startX), toFraction(endX));
        }
        requestLayout();
    }

    private void notifyRangeChanged() {
        if (changeListener != null) {
            changeListener.onRangeChanged(toFraction(startX), toFraction(endX));
        }
        requestLayout();
    }

    // position of a handle as a fraction of the track it can move on
    private double toFraction(float value) {
        // Divides by the track width minus one handle width, so 0 is the left end and 1 is the
        // last handle position; with track 500 and handle 20, the value 240 becomes 0.5.
        int rawWidth = selectedWidth;
        int cropWidth = leftCrop.getMeasuredWidth();
        return value / (rawWidth - cropWidth);
    }

    /**
     * Stops at 0 and pulls endX along when the range would exceed maxWidth. Example: startX 100,
     * endX 400, maxWidth 300 and delta -50 give startX 50 and endX 350, and -50 is returned.
     */
    private float dragLeftTowardStart(float deltaX) {
        float origStartX = startX;
        startX += deltaX;
        if (startX < 0) {
            startX = 0;
        }
        if (endX - startX > maxWidth) {
            endX = startX + maxWidth;
        }
        requestLayout();
        return startX - origStartX;
    }
    /**
     * If the gap falls below minWidth, the right handle is pushed ahead. Once that reaches
     * rightLimit both stop, so the returned distance can be less than asked.
     */
    private float dragLeftTowardEnd(float deltaX) {
        float origStartX = startX;
        startX += deltaX;
        if (endX - startX < minWidth) {
            endX = startX + minWidth;
            if (endX > rightLimit) {
                endX = rightLimit;
                startX = endX - minWidth;
            }
        }
        requestLayout();
        return startX - origStartX;
    }
    /**
     * Mirror of dragLeftTowardEnd: it pushes startX back, and both handles stop at 0.
     */
    private float dragRightTowardStart(float deltaX) {
        float origEndX = endX;
        endX += deltaX;
        if (endX - startX < minWidth) {
            startX = endX - minWidth;
            if (startX < 0) {
                startX = 0;
                endX = startX + minWidth;
            }
        }
        requestLayout();
        return endX - origEndX;
    }
    /**
     * Stops at rightLimit and pulls startX along when the range would exceed maxWidth.
     */
    private float dragRightTowardEnd(float deltaX) {
        float origEndX = endX;
        endX += deltaX;
        if (endX > rightLimit) {
            endX = rightLimit;
        }
        if (endX - startX > maxWidth) {
            startX = endX - maxWidth;
        }
        requestLayout();
        return endX - origEndX;
    }

    /**
     * isRangeAllowed gets the fractions a widening drag would produce; in the code shown,
     * getMaxDuration only decides whether a refusal shows a toast.
     */
    public interface OnTrimChangedListener {
        void onRangeChanged(double start, double end);
        void onRangeUpdated(double start, double end);
        boolean isRangeAllowed(double start, double end);
        int getMaxDuration();
    }

}
