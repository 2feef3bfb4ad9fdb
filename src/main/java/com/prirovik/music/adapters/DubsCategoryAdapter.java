/*
 * Dubs category grid; reuses CategoryGridAdapter sizing and binding unchanged.
 */
package com.prirovik.music.adapters;

import android.content.Context;

public class DubsCategoryAdapter extends CategoryGridAdapter {
    public DubsCategoryAdapter(Context context) {
        super(context);
    }
}
