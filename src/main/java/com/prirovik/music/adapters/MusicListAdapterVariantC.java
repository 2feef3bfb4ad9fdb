package com.prirovik.music.adapters;

import android.content.Context;

/**
 * Adds nothing to MusicListAdapter.
 */
public class MusicListAdapterVariantC extends MusicListAdapter {
    public MusicListAdapterVariantC(Context context) {
        super(context);
    }
}
