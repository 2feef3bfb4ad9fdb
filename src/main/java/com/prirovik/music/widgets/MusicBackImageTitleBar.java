/*
 * A horizontal title bar like the colored-title variant, but its title is an image resource
 * instead of text. It inflates its own layout, wires the back button and the right-hand image to
 * listeners that can be set later, and ignores clicks while a listener is unset.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.music.ResourceIds;

public class MusicBackImageTitleBar extends LinearLayout {
	private ImageView backButton;
	private ImageView titleView;
	private ImageView imageView;
	private BackClickListener backClickListener;
	private ImageClickListener imageClickListener;

	public MusicBackImageTitleBar(Context context) {
		super(context);
		init();
	}

	public MusicBackImageTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundResource(ResourceIds.drawable.music_title_bar_background);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The layout must provide back, title and image views that are all ImageViews, or the
		// casts below fail.
		inflate(getContext(), ResourceIds.layout.widget_back_image_title_bar, this);

		backButton = (ImageView) findViewById(ResourceIds.id.back);
		// The listener field is read at click time, so one handler installed here serves every
		// listener set later.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onClick(view);
				}
			}
		});

		this.titleView = (ImageView) findViewById(ResourceIds.id.title);
		this.imageView = (ImageView) findViewById(ResourceIds.id.image);
		// A null listener makes the image click do nothing, rather than being treated as an error.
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
	 * The title is a drawable resource id, not text.
	 */
	public void setTitle(int titleResId) {
		titleView.setImageResource(titleResId);
	}

	public void setBackClickListener(BackClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}

	public void setImageClickListener(ImageClickListener listener) {
		this.imageClickListener = listener;
	}

	public interface BackClickListener {
		public void onClick(View view);
	}

	public interface ImageClickListener {
		public void onClick(View v);
	}
}
