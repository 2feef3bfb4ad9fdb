/*
 * Centres a padded vertical box over whatever area the frame covers; the box holds a spinner above
 * a label that stays hidden until text is supplied. The box and label are kept in fields so the
 * two setters can restyle them after construction, and the calls can come in any order.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

/**
 * A spinner in a coloured box, with an optional text under it, centred over its area.
 */
public class LoadProgressView extends FrameLayout {
    private LinearLayout box;
    private TextView textView;

    public LoadProgressView(Context context) {
        this(context, null);
    }

    public LoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.widgets_tab_padding);
        box.setPadding(padding, padding, padding, padding);
        box.setBackgroundResource(R.color.widgets_progress_bg_color);
        box.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(getResources().getColor(R.color.white_color));
        // The label starts GONE so an untitled box shows only the spinner; only setProgressText
        // makes it visible, and no method here hides it again.
        textView.setVisibility(GONE);
        box.addView(textView);
        // WRAP_CONTENT with CENTER gravity keeps the box at its own size in the middle, however
        // large the frame is.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Takes a colour int, not a resource id, and replaces the resource background set in the
     * constructor.
     */
    public void setProgressBackgroundColor(int color) {
        box.setBackgroundColor(color);
    }

    public void setProgressText(String text) {
        textView.setText(text);
        textView.setVisibility(VISIBLE);
    }
}
