/*
 * Dubs track list adapter; reuses MusicListAdapter behaviour unchanged.
 */
package com.prirovik.music.adapters;

import android.content.Context;

public class DubsAudioAdapter extends MusicListAdapter {
    public DubsAudioAdapter(Context context) {
        super(context);
    }
}
