/*
 * A horizontal title bar built from an inflated layout, with a back button, a ColorsTextView title
 * and a clickable image on the right. Each button's click is forwarded to a listener that may be
 * set at any time after construction, and clicks are ignored while that listener is null. The
 * title can be set as plain text or as text with a list of colors.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.music.ResourceIds;
import com.prirovik.widgets.ColorsTextView;

import java.util.List;

public class MusicBackColorTitleBar extends LinearLayout {
	private ImageView backButton;
	private ColorsTextView titleView;
	private ImageView imageView;
	private BackClickListener backClickListener;
	private ImageClickListener imageClickListener;

	public MusicBackColorTitleBar(Context context) {
		super(context);
		init();
	}

	public MusicBackColorTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Constructors call this before returning, so the child views exist before any setter
		// runs.
		setBackgroundResource(ResourceIds.drawable.music_title_bar_background);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The layout is inflated into this bar, and the lookups below rely on it containing back,
		// title and image views of these types.
		inflate(getContext(), ResourceIds.layout.widget_back_color_title_bar, this);

		backButton = (ImageView) findViewById(ResourceIds.id.back);
		// The listener field is read on each click, so setting it later still takes effect without
		// registering the click handler again.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onClick(view);
				}
			}
		});

		this.titleView = (ColorsTextView) findViewById(ResourceIds.id.title);
		this.imageView = (ImageView) findViewById(ResourceIds.id.image);
		this.imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != imageClickListener) {
					imageClickListener.onClick(v);
				}
			}
		});
	}

	/**
	 * Set image resource on image in the titleBar
	 * 
	 * @param imageResId
	 */
	public void setImage(int imageResId) {
		this.imageView.setImageResource(imageResId);
	}
	
	/**
	 * Returns the live view, so changes made by the caller apply directly to the bar.
	 */
	public ImageView getImage(){
		return this.imageView;
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void enableTitleColors() {
		titleView.enableColors();
	}

	/**
	 * How the colors are matched to the text is up to ColorsTextView.
	 */
	public void setColoredTitle(CharSequence text, List<Integer> colors) {
		titleView.colorsText(text, colors);
	}

	public void setBackClickListener(BackClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	public void setImageClickListener(ImageClickListener listener) {
		this.imageClickListener = listener;
	}

	/**
	 * Takes a resource id, which makes it an overload of View.setBackground rather than a
	 * replacement for it.
	 */
	public void setBackground(int resId) {
		setBackgroundResource(resId);
	}

	public interface BackClickListener {
		public void onClick(View view);
	}

	public interface ImageClickListener {
		public void onClick(View v);
	}
}
