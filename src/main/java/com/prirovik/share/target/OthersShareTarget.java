/*
 * Catch-all share target that opens the system chooser for any app that accepts a video, so it
 * needs no particular package. Its own shareVideo sets no package on the intent, leaving
 * packageName unused there. isInstalled reports true, so this target is always offered.
 */
package com.prirovik.share.target;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.prirovik.share.R;

import java.io.File;

public class OthersShareTarget extends ShareTarget {
    public OthersShareTarget(Activity activity) {
        super(activity);
        configure();
    }

    private void configure() {
        nameResId = R.string.share_others;
        iconResId = R.drawable.share_others;
        packageName = "OTHERS_PACKAGE_NAME";
    }

    @Override
    public void shareVideo(String videoPath) {
        Uri videoUri = Uri.fromFile(new File(videoPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Wrapping the intent in createChooser shows the picker every time, titled with the
        // share_to string.
        activity.startActivity(Intent.createChooser(shareIntent, activity.getResources().getString(R.string.share_to)));
    }

    @Override
    public boolean isInstalled() {
        return true;
    }
}
