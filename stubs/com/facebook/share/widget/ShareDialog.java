// Stand-in for the Facebook SDK ShareDialog (SDK not served here): hands the video to the
// Facebook app with a plain send intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareVideoContent;

public class ShareDialog {
    public static void show(Activity activity, ShareVideoContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, content.getVideo().getLocalUrl());
        intent.setPackage("com.facebook.katana");
        activity.startActivity(intent);
    }
}
