/*
 * A stateless TextView that shows a fixed, centred empty-list message; both constructors end in
 * the same setup, so code-created and inflated instances look alike.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

/**
 * Shown in place of a list that has no items.
 */
public class DataEmptyView extends TextView {

    public DataEmptyView(Context context) {
        this(context, null);
    }

    public DataEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.widgets_data_empty);
    }
}
