/*
 * Builds a centred horizontal footer row entirely in code: a small platform spinner followed by a
 * loading-more label. Both are spaced by the shared tab padding dimension, so the footer lines up
 * with the other widgets that use it.
 */
package com.prirovik.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

/**
 * List footer telling that the next page is loading.
 */
public class LoadMoreView extends LinearLayout {

    public LoadMoreView(Context context) {
        // Delegating here gives instances created in code the same children as instances inflated
        // from XML.
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = getResources().getDimensionPixelSize(R.dimen.widgets_tab_padding);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(context);
        text.setText(R.string.widgets_loading_more);
        // Only left padding is set on the label, so the gap to the spinner equals the outer
        // padding without making the row taller.
        text.setPadding(padding, 0, 0, 0);
        addView(text);
    }
}
