/*
 * Share target that only sets its name, icon and the com.whatsapp package, relying on the base
 * class's intent and install check.
 */
package com.prirovik.share.target;

import android.app.Activity;

import com.prirovik.share.R;

public class WhatsAppShareTarget extends ShareTarget {
    public WhatsAppShareTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameResId = R.string.share_whatsapp;
        iconResId = R.drawable.share_whatsapp;
        packageName = "com.whatsapp";
    }
}
