/*
 * Vertical title bar on a white background with a back icon, a plain text title and a divider,
 * inflated into itself by initView from either constructor. Back clicks are forwarded to the
 * listener set with setBackClickListener; setText and setDividerVisibility pass values to the
 * title and divider views.
 */
package com.prirovik.videos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.videos.R;

public class VideosBackTextTitleBar extends LinearLayout {
    private ImageView backButton;
    private TextView titleView;
    private View divider;

    private OnBackClickListener backClickListener;

    public VideosBackTextTitleBar(Context context) {
        super(context);
        initView();
    }

    public VideosBackTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.color.white_color);
        setOrientation(VERTICAL);
        // The back, title and divider views exist only after this inflate, so they are looked up
        // afterwards.
        inflate(getContext(), R.layout.videos_widget_back_text_title_bar, this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set the click is dropped.
                if(backClickListener != null) {
                    backClickListener.onBackClick(view);
                }
            }
        });

        titleView = (TextView) findViewById(R.id.text);
        divider = findViewById(R.id.divider);
    }

    public void setBackClickListener(OnBackClickListener listener) {
        backClickListener = listener;
    }

    public void setText(String string) {
        titleView.setText(string);
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public static interface OnBackClickListener {
        public void onBackClick(View view);
    }
}
