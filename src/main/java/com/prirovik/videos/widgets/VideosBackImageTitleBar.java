/*
 * Vertical title bar with only a back icon and a divider, inflated into itself by initView from
 * either constructor. Back clicks are forwarded to the listener given to setBackClickListener, and
 * setDividerVisibility passes a View visibility constant to the divider.
 */
package com.prirovik.videos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.videos.R;

public class VideosBackImageTitleBar extends LinearLayout {
    private ImageView backButton;
    private View divider;

    private OnBackClickListener backClickListener;

    public VideosBackImageTitleBar(Context context) {
        super(context);
        initView();
    }

    public VideosBackImageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.color.local_videos_title_bar_bg_color);
        setOrientation(VERTICAL);
        // The back and divider views exist only after this inflate, so they are looked up
        // afterwards.
        inflate(getContext(), R.layout.videos_widget_back_image_title_bar, this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click before any listener is set does nothing.
                if(backClickListener != null) {
                    backClickListener.onBackClick(view);
                }
            }
        });

        divider = findViewById(R.id.divider);
    }

    public void setBackClickListener(OnBackClickListener listener) {
        backClickListener = listener;
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public static interface OnBackClickListener {
        public void onBackClick(View view);
    }
}
