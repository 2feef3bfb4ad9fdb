/*
 * Category track list adapter; same rows as MusicListAdapter, no overrides.
 */
package com.prirovik.music.adapters;

import android.content.Context;

public class MusicAudioAdapter extends MusicListAdapter {
    public MusicAudioAdapter(Context context) {
        super(context);
    }
}
