/*
 * A horizontal title bar with a back button, a text title and a clickable image on the right,
 * inflated from its own layout. Both buttons forward their clicks to listeners held in fields,
 * which can be set any time after construction, and clicks are ignored while the matching field is
 * null.
 */
package com.prirovik.music.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.music.ResourceIds;

public class MusicBackTitleImageTitleBar extends LinearLayout {
	private ImageView backButton;
	private TextView titleView;
	private ImageView imageView;
	private BackClickListener backClickListener;
	private ImageClickListener imageClickListener;

	public MusicBackTitleImageTitleBar(Context context) {
		super(context);
		init();
	}

	public MusicBackTitleImageTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundResource(ResourceIds.drawable.music_title_bar_background);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// The layout must contain views with the back, title and image ids, with the title being a
		// TextView, or the casts below fail.
		inflate(getContext(), ResourceIds.layout.widget_back_title_image_title_bar, this);

		backButton = (ImageView) findViewById(ResourceIds.id.back);
		// The handler reads the listener field at click time, so a listener set later is still
		// called.
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (backClickListener != null) {
					backClickListener.onClick(view);
				}
			}
		});

		this.titleView = (TextView) findViewById(ResourceIds.id.title);
		this.imageView = (ImageView) findViewById(ResourceIds.id.image);
		// A null listener makes the image click do nothing.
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
		// Replaces the image drawable without affecting its click listener.
		this.imageView.setImageResource(imageResId);
	}

	public void setTitle(String title) {
		titleView.setText(title);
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
