package com.prirovik.music.adapters;

import android.content.Context;

/**
 * Adds nothing to MusicListAdapter.
 */
public class MusicListAdapterVariantI extends MusicListAdapter {
    public MusicListAdapterVariantI(Context context) {
        super(context);
    }
}
