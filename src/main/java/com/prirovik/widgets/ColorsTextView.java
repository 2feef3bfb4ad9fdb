/*
 * TextView that can colour each character with its own span, cycling through a list of colours,
 * after enableColors has been called.
 */
package com.prirovik.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * TextView that, once colours are enabled, draws each letter in the next colour of a list.
 */
public class ColorsTextView extends TextView {
    private boolean colorsEnabled;

    public ColorsTextView(Context context) {
        super(context);
    }

    public ColorsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enableColors() {
        colorsEnabled = true;
    }

    public void colorsText(CharSequence text, List<Integer> colors) {
        // Until colours are enabled, or with no colours, the text is set plain.
        if (!colorsEnabled || colors == null || colors.isEmpty()) {
            setText(text);
            return;
        }
        SpannableString colored = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            // Colours repeat by index modulo the list size: "hello" with three colours gets
            // colours 0, 1, 2, 0, 1.
            colored.setSpan(new ForegroundColorSpan(colors.get(i % colors.size())), i, i + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(colored);
    }
}
