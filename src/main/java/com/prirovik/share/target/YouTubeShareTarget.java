/*
 * Share target that only sets its name, icon and the com.google.android.youtube package, relying
 * on the base class's intent and install check.
 */
package com.prirovik.share.target;

import android.app.Activity;

import com.prirovik.share.R;

public class YouTubeShareTarget extends ShareTarget {
    public YouTubeShareTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameResId = R.string.share_youtube;
        iconResId = R.drawable.share_youtube;
        packageName = "com.google.android.youtube";
    }
}
