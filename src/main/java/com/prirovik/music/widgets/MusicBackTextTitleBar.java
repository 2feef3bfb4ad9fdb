/*
 * A vertical title bar with a back button, a text line and a divider view, inflated from its own
 * layout. Back clicks are passed to a listener that can be set at any time after construction and
 * are ignored while none is set. Unlike the horizontal bars, it sets no gravity and has no image
 * button.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.music.ResourceIds;

public class MusicBackTextTitleBar extends LinearLayout {
	private ImageView backButton;
	private TextView textView;
	private View dividerView;
	private BackClickListener backClickListener;

	public MusicBackTextTitleBar(Context context) {
		super(context);
		init();
	}

	public MusicBackTextTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundResource(ResourceIds.drawable.music_title_bar_background);
		setOrientation(VERTICAL);

		inflate(getContext(), ResourceIds.layout.widget_back_text_title_bar, this);

		backButton = (ImageView) findViewById(ResourceIds.id.back);
		// The listener is read when the click happens, so it may be set after construction.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onClick(view);
				}
			}
		});

		this.textView = (TextView) findViewById(ResourceIds.id.text);
		this.dividerView = findViewById(ResourceIds.id.divider);
	}

	public void setBackClickListener(BackClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	public void setText(String text) {
		textView.setText(text);
	}

	/**
	 * Takes a View visibility constant, such as View.GONE, to hide the divider.
	 */
	public void setDividerVisibility(int visibility) {
		dividerView.setVisibility(visibility);
	}

	public interface BackClickListener {

		public void onClick(View view);
	}
}
