/*
 * Share target that only sets its name, icon and package; sharing and the install check use the
 * base class's intent aimed at com.instagram.android.
 */
package com.prirovik.share.target;

import android.app.Activity;

import com.prirovik.share.R;

public class InstagramShareTarget extends ShareTarget {
    public InstagramShareTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameResId = R.string.share_instagram;
        iconResId = R.drawable.share_instagram;
        packageName = "com.instagram.android";
    }
}
