/*
 * Hot dubs list adapter; same rows as MusicListAdapter, no overrides.
 */
package com.prirovik.music.adapters;

import android.content.Context;

public class DubsHotAdapter extends MusicListAdapter {
    public DubsHotAdapter(Context context) {
        super(context);
    }
}
