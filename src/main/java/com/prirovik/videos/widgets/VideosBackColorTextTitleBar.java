/*
 * Vertical title bar with a back button, a colorable title and a divider, built by inflating its
 * layout into itself. Both constructors run initView, so bars made in code and from XML get the
 * same children. Clicks on the back icon go to the listener set with setBackClickListener. The
 * other methods pass values straight to the title, the divider or the background.
 */
package com.prirovik.videos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.videos.R;
import com.prirovik.widgets.ColorsTextView;

import java.util.List;

public class VideosBackColorTextTitleBar extends LinearLayout {
    private ImageView backButton;
    private ColorsTextView titleView;
    private View divider;

    private OnBackClickListener backClickListener;

    public VideosBackColorTextTitleBar(Context context) {
        super(context);
        initView();
    }

    public VideosBackColorTextTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.color.local_videos_title_bar_bg_color);
        setOrientation(VERTICAL);
        // Child lookups must come after inflate, which attaches the layout's views to this bar.
        inflate(getContext(), R.layout.videos_widget_back_color_text_title_bar, this);

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the click is ignored.
                if(backClickListener != null) {
                    backClickListener.onBackClick(view);
                }
            }
        });

        titleView = (ColorsTextView) findViewById(R.id.text);
        divider = findViewById(R.id.divider);
    }

    public void setBackClickListener(OnBackClickListener listener) {
        backClickListener = listener;
    }

    public void setTitle(String string) {
        titleView.setText(string);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    /**
     * An overload that takes a resource id rather than a Drawable.
     */
    public void setBackground(int res) {
        setBackgroundResource(res);
    }

    public void enableColors() {
        titleView.enableColors();
    }

    public void setColoredText(CharSequence text, List<Integer> picked) {
        titleView.colorsText(text, picked);
    }

    public static interface OnBackClickListener {
        public void onBackClick(View view);
    }
}
