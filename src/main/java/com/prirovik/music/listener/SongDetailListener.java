package com.prirovik.music.listener;

import com.prirovik.http.LoadError;
import com.prirovik.music.source.AudioSource;

/**
 * Callback for updates to a song detail list. Each source reports its own load or removal, and
 * onListLoaded marks the whole list as done.
 */
public interface SongDetailListener {

	/**
	 * Notifies when one AudioSource loaded
	 * 
	 * @param source the updated source
	 */
	public void onItemLoaded(AudioSource source, LoadError error);

	/**
	 * Notifies after {@link AudioSource} removed
	 * 
	 * @param source source been removed
	 */
	public void onItemRemoved(AudioSource source);

	/**
	 * Notifies after one {@link AudioSource} added
	 * 
	 * @param source source been added
	 */
	void onItemAdded(AudioSource source);

	/**
	 * Notifies when all songs in {@link #onItemLoaded(AudioSource, LoadError)} loaded
	 */
	void onListLoaded();
}
