/*
 * Row of five speed options inflated from a layout; a tap clears every option's background,
 * highlights the tapped one and then passes the tapped view to the optional listener, which can
 * tell the speed apart by its view id. Epic uses the left selected drawable, lapse the right one,
 * and the three middle options the common one.
 */
package com.prirovik.videoeditor.funimate.record.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

public class SpeedyLayout extends LinearLayout implements View.OnClickListener {
    private TextView epicButton;
    private TextView slowButton;
    private TextView normButton;
    private TextView fastButton;
    private TextView lapseButton;

    /**
     * Optional; when null, taps only change the highlight.
     */
    private SpeedClickListener listener;

    public SpeedyLayout(Context context) {
        super(context);
        initViews();
    }

    public SpeedyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the children here, which is why findViewById on
        // this layout finds them.
        inflate(getContext(), R.layout.record_speedy_layout, this);
        epicButton = (TextView) findViewById(R.id.epic);
        epicButton.setOnClickListener(this);

        slowButton = (TextView) findViewById(R.id.slow);
        slowButton.setOnClickListener(this);

        normButton = (TextView) findViewById(R.id.norm);
        normButton.setOnClickListener(this);

        fastButton = (TextView) findViewById(R.id.fast);
        fastButton.setOnClickListener(this);

        lapseButton = (TextView) findViewById(R.id.lapse);
        lapseButton.setOnClickListener(this);
        // Starts with the normal option highlighted; the listener is not told, since selectNorm
        // never calls it.
        selectNorm();
    }

    @Override
    public void onClick(View v) {
        // Only the five options register this listener, so the default branch is not reached from
        // them.
        switch (v.getId()) {
            case R.id.epic:
                selectEpic();
                break;
            case R.id.slow:
                selectSlow();
                break;
            case R.id.norm:
                selectNorm();
                break;
            case R.id.fast:
                selectFast();
                break;
            case R.id.lapse:
                selectLapse();
                break;
            default:
                break;
        }
        // Notified after the highlight changes, once per tap.
        if (listener != null) {
            listener.onSpeedSelected(v);
        }
    }

    private void selectEpic() {
        resetBackgrounds();
        epicButton.setBackgroundResource(R.drawable.record_speedy_selected_left_bg);
    }

    /**
     * Each select method calls this first, so exactly one option is highlighted after any tap.
     */
    private void resetBackgrounds() {
        epicButton.setBackgroundColor(Color.TRANSPARENT);
        slowButton.setBackgroundColor(Color.TRANSPARENT);
        normButton.setBackgroundColor(Color.TRANSPARENT);
        fastButton.setBackgroundColor(Color.TRANSPARENT);
        lapseButton.setBackgroundColor(Color.TRANSPARENT);
    }

    private void selectSlow() {
        resetBackgrounds();
        slowButton.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    private void selectNorm() {
        resetBackgrounds();
        normButton.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    private void selectFast() {
        resetBackgrounds();
        fastButton.setBackgroundResource(R.drawable.record_speedy_selected_common_bg);
    }

    private void selectLapse() {
        resetBackgrounds();
        lapseButton.setBackgroundResource(R.drawable.record_speedy_selected_right_bg);
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setClickListener(SpeedClickListener listener) {
        this.listener = listener;
    }

    public interface SpeedClickListener {

        void onSpeedSelected(View view);
    }
}
