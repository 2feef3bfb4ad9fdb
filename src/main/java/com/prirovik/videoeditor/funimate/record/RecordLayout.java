/*
 * A FrameLayout for the recording controls that rearranges them by orientation: when wider than
 * tall the record and stop buttons sit at the right edge, vertically centred, otherwise at the
 * bottom centre with the time-lapse view raised above them. Gravity is chosen while measuring and
 * margins while laying out, each before FrameLayout's own pass reads them.
 */
package com.prirovik.videoeditor.funimate.record;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.prirovik.videoeditor.funimate.R;

public class RecordLayout extends FrameLayout {

    private View filterSwitch;
    private View recordButton;
    private View recordStop;
    private View filterSelect;
    private View timeLapse;

    private int timeLapseBottomMargin;
    private int recordMarginBottom;

    public RecordLayout(Context context) {
        super(context);
    }

    public RecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecordLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }

    /**
     * Runs after inflation, when the child ids can be found. The time-lapse bottom margin is saved
     * once as a base because onLayout overwrites it on every pass; without it the margin would
     * grow with each layout.
     */
    private void bindViews() {
        filterSwitch = findViewById(R.id.filter_switch);
        recordButton = findViewById(R.id.record_button);
        recordStop = findViewById(R.id.record_stop);
        filterSelect = findViewById(R.id.filter_select);
        timeLapse = findViewById(R.id.time_lapse);
        timeLapseBottomMargin = ((LayoutParams) timeLapse.getLayoutParams()).bottomMargin;
        recordMarginBottom = getContext().getResources().getDimensionPixelSize(R.dimen.record_margin_bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // recordButton stays null until bindViews has run after inflation.
        if (recordButton == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthSize > heightSize) {
            // Gravity has to be set before super.onMeasure so FrameLayout's layout pass places the
            // children with it.
            applyLandscapeGravity(widthSize, heightSize);
        } else {
            applyPortraitGravity(widthSize, heightSize);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The size arguments are not read; the filter switch sits bottom right and the filter select
     * at the bottom in both orientations, so only the record and stop gravity differs.
     */
    private void applyPortraitGravity(int widthSize, int heightSize) {
        final LayoutParams filterLp = (LayoutParams) filterSwitch.getLayoutParams();
        filterLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        final LayoutParams recordLp = (LayoutParams) recordButton.getLayoutParams();
        final LayoutParams recordStopLp = (LayoutParams) recordStop.getLayoutParams();
        recordLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        recordStopLp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;


        final LayoutParams filterSelectLp = (LayoutParams) filterSelect.getLayoutParams();
        filterSelectLp.gravity = Gravity.BOTTOM;
    }

    private void applyLandscapeGravity(int widthSize, int heightSize) {
        final LayoutParams filterLp = (LayoutParams) filterSwitch.getLayoutParams();
        filterLp.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        final LayoutParams recordLp = (LayoutParams) recordButton.getLayoutParams();
        final LayoutParams recordStopLp = (LayoutParams) recordStop.getLayoutParams();
        recordLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        recordStopLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;

        final LayoutParams filterSelectLp = (LayoutParams) filterSelect.getLayoutParams();
        filterSelectLp.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final LayoutParams timeLapseLp = (LayoutParams) timeLapse.getLayoutParams();
        final LayoutParams recordLp = (LayoutParams) recordButton.getLayoutParams();
        final LayoutParams recordStopLp = (LayoutParams) recordStop.getLayoutParams();
        final int width = r - l;
        final int height = b - t;

        // As in onMeasure, a square size counts as portrait.
        if (width <= height) {
            // Portrait example: a base time-lapse margin of 20, recordMarginBottom 40, record top
            // margin 0 and measured height 150 give a time-lapse bottom margin of 20 + 40 + 0 +
            // 150 = 210, just above the record button.
            recordLp.rightMargin = recordStopLp.rightMargin = 0;
            recordLp.bottomMargin = recordStopLp.bottomMargin = recordMarginBottom;
            timeLapseLp.bottomMargin = timeLapseBottomMargin + recordLp.bottomMargin + recordLp.topMargin + recordButton.getMeasuredHeight();
        } else {
            // In landscape the same dimension becomes the buttons' right inset, and the time-lapse
            // view returns to its base margin.
            timeLapseLp.bottomMargin = timeLapseBottomMargin;
            recordLp.rightMargin = recordStopLp.rightMargin = recordMarginBottom;
            recordLp.bottomMargin = recordStopLp.bottomMargin = 0;
        }

        // The margins are set before this call so FrameLayout positions the children with them,
        // using the measured sizes from the last onMeasure.
        super.onLayout(changed, l, t, r, b);
    }
}
