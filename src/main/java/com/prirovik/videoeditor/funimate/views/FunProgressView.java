/*
 * Horizontal progress display that shows either a colour progress bar or a seek thumb sliding over
 * a background image. The hidden flag picks which one is shown: hide, and updateVisibility after
 * it, show the bar, and otherwise the thumb is shown. Each progress call then moves whichever is
 * visible, either at once or through a linear ValueAnimator whose updates record the reached value
 * and play time. pauseAnimation cancels the animator, and resumeAnimation restarts from the
 * recorded value for the remaining time. The child fields are assigned by a subclass after
 * inflation and must be set before any progress call.
 */
package com.prirovik.videoeditor.funimate.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirovik.videoeditor.funimate.helpers.ThreadHelper;

public class FunProgressView extends FrameLayout {
    protected ColorProgressView progressBar;

    protected View progressBarBackground;

    protected ImageView seekBarBackground;

    protected ImageView seekBar;

    /**
     * Set by hide; makes updateVisibility choose the progress bar over the seek thumb.
     */
    private boolean hidden;

    private ValueAnimator animator;

    /**
     * Length in ms of the current run, and the play time of the last animator update;
     * resumeAnimation uses their difference as the time left.
     */
    private int duration = 0;
    private long startTime;

    /**
     * Last value reached, and the value the current run is heading to.
     */
    private float progress = 0;
    private float targetProgress;

    public FunProgressView(Context context) {
        super(context);
    }

    public FunProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FunProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void setChildVisibility(int visibility, int progressBarVisibility) {
        seekBar.setVisibility(visibility);
        seekBarBackground.setVisibility(visibility);
        progressBar.setVisibility(progressBarVisibility);
        progressBarBackground.setVisibility(progressBarVisibility);
    }

    public void hide() {
        if (hidden) {
            return;
        }

        hidden = true;

        // Before the children are bound, only the flag is recorded, and updateVisibility applies
        // it once they arrive.
        if (seekBar == null) {
            return;
        }

        setChildVisibility(GONE, VISIBLE);
    }

    protected void updateVisibility() {
        if (hidden) {
            setChildVisibility(GONE, VISIBLE);
        } else {
            setChildVisibility(VISIBLE, GONE);
        }
    }

    /**
     * Decodes the file on a background thread and sets the image on the main thread; if decoding
     * fails, the current image stays.
     */
    public void setSeekBackground(final String path) {
        ThreadHelper.postToBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapFactory.decodeFile(path);

                if (bitmap == null) {
                    return;
                }

                ThreadHelper.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            seekBarBackground.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void setProgress(float progress) {
        // Duration 0 jumps straight to the value without an animator.
        animateProgress(progress, 0);
    }

    public void animateProgress(float progress, int duration) {
        // Always starts from 0, so every animated call replays from the left end.
        applyProgress(0, progress, duration);
    }

    protected void applyProgress(float from, float to, int duration) {
        this.progress = from;
        this.targetProgress = to;
        this.duration = duration;

        // The visible child decides what moves, and the hidden one keeps its old state.
        if (progressBar.getVisibility() == VISIBLE) {
            moveProgressBar(from, to, duration);
        } else {
            moveSeekBar(from, to, duration);
        }
    }

    protected void moveSeekBar(float from, float to, int duration) {
        cancelAnimator();

        int imageViewWidth = seekBar.getWidth();

        // Travel is the inner width minus the thumb width, so 1 puts the thumb's right edge on the
        // right padding, e.g. width 500, padding 10 on each side, thumb 40: 0.5 gives 220 px.
        float toX = (getWidth() - getPaddingLeft() - getPaddingRight() - imageViewWidth) * to;

        if (duration == 0) {
            seekBar.setTranslationX(toX);
            return;
        }

        float fromX = (getWidth() - getPaddingLeft() - getPaddingRight() - imageViewWidth) * from;

        // Placing the thumb at the start value first avoids a jump from its old spot before the
        // first animator frame.
        seekBar.setTranslationX(fromX);
        startAnimator(from, to, duration);
    }

    protected void moveProgressBar(float from, float to, int duration) {
        cancelAnimator();

        if (duration == 0) {
            progressBar.setProgress(to);
            return;
        }

        progressBar.setProgress(from);
        startAnimator(from, to, duration);
    }

    private void updateProgress(float progress, long currentPlayTime) {
        // Recorded so resumeAnimation can work out how much time is left.
        this.startTime = currentPlayTime;
        this.progress = progress;

        if (progressBar.getVisibility() == VISIBLE) {
            progressBar.setProgress(progress);
        } else {
            int imageViewWidth = seekBar.getWidth();
            float toX = (getWidth() - getPaddingLeft() - getPaddingRight() - imageViewWidth) * progress;
            seekBar.setTranslationX(toX);
        }
    }

    private void startAnimator(float from, float to, final int duration) {
        // A new animator for each run; both callers cancel the previous one first, so only one
        // drives the views.
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                long currentPlayTime = animation.getCurrentPlayTime();
                updateProgress(progress, currentPlayTime);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void resumeAnimation() {
        // E.g. a 2000 ms run paused at 1500 ms play time resumes from the stored progress to the
        // target over 500 ms; with nothing left, including before any run, it returns.
        int remain = (int) (duration - startTime);

        if (remain <= 0) {
            return;
        }

        // applyProgress stores the remaining time as the new duration, so a later pause and resume
        // measure against this shorter run.
        applyProgress(progress, targetProgress, remain);
    }

    public void pauseAnimation() {
        cancelAnimator();
    }

    protected void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first stops animator updates from reaching views that are leaving the window.
        cancelAnimator();
        super.onDetachedFromWindow();
    }
}
