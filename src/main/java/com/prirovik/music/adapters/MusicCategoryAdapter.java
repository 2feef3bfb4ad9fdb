/*
 * Music category grid; it only passes the context to CategoryGridAdapter and adds nothing.
 */
package com.prirovik.music.adapters;

import android.content.Context;

public class MusicCategoryAdapter extends CategoryGridAdapter {
    public MusicCategoryAdapter(Context context) {
        super(context);
    }
}
