/*
 * Share target for the com.facebook.katana package that shares a local video file through the
 * Facebook SDK share dialog instead of the base class's intent.
 */
package com.prirovik.share.target;

import android.app.Activity;
import android.net.Uri;

import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.prirovik.share.R;

import java.io.File;

public class FacebookShareTarget extends ShareTarget {
    public FacebookShareTarget(Activity activity) {
        super(activity);
        // configure runs right after the base constructor, so the fields are set before
        // isInstalled or the adapter reads them.
        configure();
    }

    private void configure() {
        nameResId = R.string.share_facebook_name;
        iconResId = R.drawable.share_facebook;
        packageName = "com.facebook.katana";
    }

    @Override
    public void shareVideo(String videoPath) {
        Uri videoUri = Uri.fromFile(new File(videoPath));
        ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(videoUri).build();
        ShareVideoContent shareVideoContent = new ShareVideoContent.Builder().setVideo(
                shareVideo).build();
        ShareDialog.show(activity, shareVideoContent);
    }
}
