package com.prirovik.music.adapters;

import android.content.Context;

/**
 * Adds nothing to MusicListAdapter.
 */
public class MusicListAdapterVariantG extends MusicListAdapter {
    public MusicListAdapterVariantG(Context context) {
        super(context);
    }
}
