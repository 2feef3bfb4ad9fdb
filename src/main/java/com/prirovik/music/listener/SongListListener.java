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
	 * Notifies when a load of one CategorySource failed
	 * 
	 * @param source the updated source
	 */
	public void onLoadFailed(CategorySource source, LoadError error);

	/**
	 * Notifies after {@link CategorySource} added
	 * 
	 * @param source source been added
	 */
	public void onItemAdded(CategorySource source);

	/**
	 * Notifies after a load of {@link CategorySource} finished
	 * 
	 * @param source source been loaded
	 */
	public void onLoadFinished(CategorySource source);
}
