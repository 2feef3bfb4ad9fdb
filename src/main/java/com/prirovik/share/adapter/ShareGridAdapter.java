/*
 * Grid variant of the share-target adapter that supplies only the item layout, leaving all row
 * binding to the base adapter.
 */
package com.prirovik.share.adapter;

import android.content.Context;

import com.prirovik.share.R;

public class ShareGridAdapter extends ShareTargetAdapter {
    public ShareGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.share_grid_item;
    }
}
