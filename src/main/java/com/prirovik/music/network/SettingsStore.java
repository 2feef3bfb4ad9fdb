/*
 * Stores string settings in a private SharedPreferences file opened from MusicConfig's
 * application, so MusicConfig.init must run first.
 */
package com.prirovik.music.network;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
	private SharedPreferences preferences;

	public SettingsStore() {
		preferences = MusicConfig.getApplication().getSharedPreferences("MUSIC_PREFERENCE", Context.MODE_PRIVATE);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread, and its result is ignored.
		editor.commit();
	}

	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}


}
