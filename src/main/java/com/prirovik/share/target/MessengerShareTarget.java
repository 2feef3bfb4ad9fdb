package com.prirovik.share.target;

import android.app.Activity;
import android.net.Uri;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.prirovik.share.R;

import java.io.File;

public class MessengerShareTarget extends ShareTarget {
    public MessengerShareTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameResId = R.string.share_messenger_name;
        iconResId = R.drawable.share_messenger;
        packageName = "com.facebook.orca";
    }

    @Override
    public void shareVideo(String videoPath) {
        Uri videoUri = Uri.fromFile(new File(videoPath));
        ShareToMessengerParams params = ShareToMessengerParams.newBuilder(videoUri, "video/*")
                .build();
        // The second argument is the request code the SDK uses when it starts the Messenger
        // activity.
        MessengerUtils.shareToMessenger(
                activity,
                1,
                params);
    }
}
