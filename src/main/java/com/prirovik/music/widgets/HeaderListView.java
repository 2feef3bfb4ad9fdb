/*
 * A vertical layout that shows every row of a MusicListAdapter as a plain child view, with no
 * scrolling or view reuse. A data set observer registered on the adapter rebuilds all children
 * whenever the data changes or is invalidated. Row clicks are forwarded to an optional
 * AdapterView-style listener, with the row position recovered from the child's id.
 */
package com.prirovik.music.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.prirovik.music.adapters.MusicListAdapter;

public class HeaderListView extends LinearLayout {
	
	private MusicListAdapter adapter;
	private DataSetObserver observer;
	private AdapterView.OnItemClickListener itemClickListener;

	public HeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeaderListView(Context context) {
		super(context);
		init();
	}

	@TargetApi(21)
	public HeaderListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				refresh();
			}

			@Override
			public void onInvalidated() {
				super.onInvalidated();
				refresh();
			}
		};
	}

	public void setAdapter(MusicListAdapter adapter) {
		// Returning early for the same adapter keeps the observer from being registered twice,
		// which would rebuild the rows twice for each change.
		if (this.adapter == adapter) {
			return;
		}

		// The observer is detached from the previous adapter so that its changes no longer rebuild
		// this view.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}

		this.adapter = adapter;
		this.adapter.registerDataSetObserver(observer);
		refresh();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}
	
	/**
	 * Discards all children and inflates each row again with no convertView, so the cost grows
	 * with the row count on every data change.
	 */
	private void refresh() {
		removeAllViews();

		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			// The id is set to the row position so the click handler can recover it. For example,
			// the third row gets id 2 and reports position 2 and adapter.getItemId(2).
			child.setId(i);
			addView(child);
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (itemClickListener != null) {
						// The listener is read at click time, so it can be set or replaced after
						// the rows are built. The parent argument is always null.
						itemClickListener.onItemClick(null, view, view.getId(), adapter.getItemId(view.getId()));
					}
				}
			});
		}
	}
}
