/*
 * Local audio list adapter; same rows as MusicListAdapter, no overrides.
 */
package com.prirovik.music.adapters;

import android.content.Context;

public class LocalAudioAdapter extends MusicListAdapter {
    public LocalAudioAdapter(Context context) {
        super(context);
    }
}
