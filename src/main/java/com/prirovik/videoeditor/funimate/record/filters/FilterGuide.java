/*
 * Frame layout that only passes the three standard view constructors through to FrameLayout, so it
 * can be created in code or inflated from XML.
 */
package com.prirovik.videoeditor.funimate.record.filters;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FilterGuide extends FrameLayout {
    public FilterGuide(Context context) {
        super(context);
    }

    public FilterGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
