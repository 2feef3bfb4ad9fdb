package com.prirovik.music.adapters;

import android.content.Context;

/**
 * Adds nothing to MusicListAdapter.
 */
public class MusicListAdapterVariantE extends MusicListAdapter {
    public MusicListAdapterVariantE(Context context) {
        super(context);
    }
}
