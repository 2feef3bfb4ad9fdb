/*
 * Hot music list adapter; same rows as MusicListAdapter, no overrides.
 */
package com.prirovik.music.adapters;

import android.content.Context;

public class MusicHotAdapter extends MusicListAdapter {
    public MusicHotAdapter(Context context) {
        super(context);
    }
}
