package com.prirovik.music.adapters;

import android.content.Context;

/**
 * Adds nothing to CategoryGridAdapter.
 */
public class CategoryGridAdapterVariantD extends CategoryGridAdapter {
    public CategoryGridAdapterVariantD(Context context) {
        super(context);
    }
}
