/*
 * Stacks a network-error message above a reload button, both centred. Button clicks are forwarded
 * to a listener that can be set at any time; a click with no listener set does nothing.
 */
package com.prirovik.widgets.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.videoeditor.funimate.R;

/**
 * Network error message with a reload button.
 */
public class NetworkErrorView extends LinearLayout {
    /**
     * May stay null; it is read on each click rather than captured at construction.
     */
    private ReloadButtonClickListener listener;

    public NetworkErrorView(Context context) {
        this(context, null);
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView message = new TextView(context);
        message.setText(R.string.widgets_network_error);
        addView(message);
        Button reload = new Button(context);
        // A fixed id lets outer code find the button with findViewById, for example to change or
        // disable it.
        reload.setId(R.id.widgets_reload_button);
        reload.setText(R.string.widgets_reload);
        reload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the field is checked at click time, a listener set after construction,
                // or replaced later, takes effect on the next click.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        addView(reload);
    }

    public void setReloadButtonClickListener(ReloadButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passed the clicked reload button as v.
     */
    public interface ReloadButtonClickListener {
        void onClick(View v);
    }
}
