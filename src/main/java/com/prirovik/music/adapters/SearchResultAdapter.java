/*
 * Search result list adapter; same rows as MusicListAdapter, no overrides.
 */
package com.prirovik.music.adapters;

import android.content.Context;

public class SearchResultAdapter extends MusicListAdapter {
    public SearchResultAdapter(Context context) {
        super(context);
    }
}
