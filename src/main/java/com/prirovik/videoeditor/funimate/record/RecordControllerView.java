/*
 * A FrameLayout that stacks a top view, a record button and a stop button as one vertically
 * centred column, with a bottom bar centred over the span of the two buttons, and forwards clicks
 * on its child views to a ControllerListener. Its own measuring and layout run only once topView
 * is set; otherwise FrameLayout's behaviour applies.
 */
package com.prirovik.videoeditor.funimate.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.music.beans.Audio;

public class RecordControllerView extends FrameLayout implements View.OnClickListener {
    public interface ControllerListener {
        void onBottomBarClick(RecordControllerView controllerView);
        void onRecordClick(RecordControllerView controllerView);
        void onStopClick(RecordControllerView controllerView);
        void onFilterSelectClick(RecordControllerView controllerView);
        void onSwitchClick(RecordControllerView controllerView);
    }

    private View topView;
    private View bottomBar;

    private View recordButton;
    private View stopButton;

    private ImageView filterIcon;
    private TextView filterName;
    private TextView filterLabel;

    private View filterSelectButton;
    private View timeLapseButton;

    private ControllerListener listener;

    public RecordControllerView(Context context) {
        super(context);
    }

    public RecordControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setListener(ControllerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without bound views the default FrameLayout measuring is used.
        if (topView == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The spec sizes are used whatever their mode and become this view's measured size.
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        final LayoutParams topLp = (LayoutParams) topView.getLayoutParams();
        final int topWidth = parentWidth - topLp.leftMargin - topLp.rightMargin;
        // A negative layout height, as MATCH_PARENT or WRAP_CONTENT, lets the top view take up to
        // the full height; a fixed height is imposed exactly.
        final int topHeight = topLp.height < 0
                ? MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(topLp.height, MeasureSpec.EXACTLY);
        topView.measure(MeasureSpec.makeMeasureSpec(topWidth, MeasureSpec.EXACTLY), topHeight);

        // The record button's layout height is imposed exactly on both buttons, so it needs to be
        // a fixed size; button and bar widths are capped at the parent width.
        final int buttonHeight = recordButton.getLayoutParams().height;
        recordButton.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        stopButton.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(buttonHeight, MeasureSpec.EXACTLY));
        bottomBar.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.AT_MOST));

        setMeasuredDimension(parentWidth, parentHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (topView == null) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        // Example with height 1000, a top view 400 high, both buttons 100 high and all four
        // vertical margins 10: controllerHeight is 240 and emptyHeight 600, so the column starts
        // at (600 - 240) / 2 = 180, the record button spans 590 to 690 and the stop button 710 to
        // 810.
        final int topWidth = right - left;
        final int topHeight = topView.getMeasuredHeight();
        final int recordButtomHeight = recordButton.getMeasuredHeight();
        final int stopButtomHeight = stopButton.getMeasuredHeight();
        final LayoutParams recordLp = (LayoutParams) recordButton.getLayoutParams();

        final FrameLayout.LayoutParams stopLp = (FrameLayout.LayoutParams) stopButton.getLayoutParams();
        final int emptyHeight = bottom - top - topHeight;
        final int controllerHeight = recordLp.topMargin + recordLp.bottomMargin + stopLp.topMargin + stopLp.bottomMargin + recordButtomHeight + stopButtomHeight;
        final int topLayoutTop = (emptyHeight - controllerHeight) / 2;

        final LayoutParams topLp = (LayoutParams) topView.getLayoutParams();
        topView.layout(topLp.leftMargin, topLayoutTop, topWidth - topLp.rightMargin, topLayoutTop + topHeight);

        // Left and right edges mirror each other, so each child is centred horizontally at its
        // measured width.
        final int recordLeft = (topWidth - recordButton.getMeasuredWidth()) / 2;
        final int recordBottom = topLayoutTop + topHeight + recordLp.topMargin + recordButtomHeight;
        final int recordTop = recordBottom - recordButtomHeight;
        recordButton.layout(recordLeft, recordTop, topWidth - recordLeft, recordBottom);

        final int stopLeft = (topWidth - stopButton.getMeasuredWidth()) / 2;
        final int stopBottom = recordBottom + recordLp.bottomMargin + stopLp.topMargin + stopButtomHeight;
        stopButton.layout(stopLeft, stopBottom - stopButtomHeight, topWidth - stopLeft, stopBottom);

        final int bottomBarLeft = (topWidth - bottomBar.getMeasuredWidth()) / 2;
        // The bar is centred vertically between the record button's top and the stop button's
        // bottom; a bar 50 high in the example above gets top 590 + (220 - 50) / 2 = 675.
        final int bottomBarTop = recordTop + (stopBottom - recordTop - bottomBar.getMeasuredHeight()) / 2;
        bottomBar.layout(bottomBarLeft, bottomBarTop, topWidth - bottomBarLeft, bottomBarTop + bottomBar.getMeasuredHeight());
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity and calls the listener without a null check, so setListener
        // must come before any click; the filter icon, label, name and time-lapse button all lead
        // to onSwitchClick.
        if (v == bottomBar) {
            listener.onBottomBarClick(this);
        } else if (v == recordButton) {
            listener.onRecordClick(this);
        } else if (v == stopButton) {
            listener.onStopClick(this);
        } else if (v == filterIcon || v == filterLabel || v == filterName || v == timeLapseButton) {
            listener.onSwitchClick(this);
        } else if (v == filterSelectButton) {
            listener.onFilterSelectClick(this);
        }
    }

    public void setAudio(Audio audio) {
    }
}
