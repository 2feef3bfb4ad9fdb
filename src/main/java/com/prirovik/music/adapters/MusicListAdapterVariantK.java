package com.prirovik.music.adapters;

import android.content.Context;

/**
 * Adds nothing to MusicListAdapter.
 */
public class MusicListAdapterVariantK extends MusicListAdapter {
    public MusicListAdapterVariantK(Context context) {
        super(context);
    }
}
