package com.prirovik.music.listener;

import com.prirovik.http.LoadError;
import com.prirovik.music.source.AudioSource;

/**
 * Callback for updates to a song detail list: its source is added, and each load of it starts,
 * finishes or fails.
 */
public interface SongDetailListener {

	/**
	 * Notifies when a load of one AudioSource failed
	 * 
	 * @param source the updated source
	 */
	public void onLoadFailed(AudioSource source, LoadError error);

	/**
	 * Notifies after a load of {@link AudioSource} finished
	 * 
	 * @param source source been loaded
	 */
	public void onLoadFinished(AudioSource source);

	/**
	 * Notifies after one {@link AudioSource} added
	 * 
	 * @param source source been added
	 */
	void onItemAdded(AudioSource source);

	/**
	 * Notifies when a load starts
	 */
	void onLoadStarted();
}
