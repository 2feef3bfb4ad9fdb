package com.prirovik.music.listener;

import com.prirovik.http.LoadError;
import com.prirovik.music.source.CategorySource;

/**
 * Callback when SongList has updates
 */
public interface SongListListener {

	/**
	 * Notifies when SongList start loading
	 */
	public void onRefresh();

	/**
	 * Notifies when one CategorySource loaded
	 * 
	 * @param source the updated source
	 */
	public void onItemLoaded(CategorySource source, LoadError error);

	/**
	 * Notifies after {@link CategorySource} added
	 * 
	 * @param source source been added
	 */
	public void onItemAdded(CategorySource source);

	/**
	 * Notifies after {@link CategorySource} removed
	 * 
	 * @param source source been removed
	 */
	public void onItemRemoved(CategorySource source);
}
