package com.prirovik.music.adapters;

import android.content.Context;

/**
 * Adds nothing to MusicListAdapter.
 */
public class MusicListAdapterVariantF extends MusicListAdapter {
    public MusicListAdapterVariantF(Context context) {
        super(context);
    }
}
