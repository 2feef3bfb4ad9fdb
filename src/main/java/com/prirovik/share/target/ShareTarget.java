/*
 * Base type for a share destination: subclasses fill the icon, name and package fields in their
 * constructors. The defaults here send a video as an ACTION_SEND intent restricted to that
 * package, and test installation through the package manager.
 */
package com.prirovik.share.target;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public abstract class ShareTarget {
    protected int iconResId;
    protected int nameResId;

    protected String packageName;

    protected Activity activity;

    public ShareTarget(Activity activity) {
        this.activity = activity;
    }

    public void shareVideo(String videoPath) {
        Uri videoUri = Uri.fromFile(new File(videoPath));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        // Restricting the intent to packageName skips the chooser and opens the target app
        // directly.
        shareIntent.setPackage(packageName);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If startActivity throws, for example when no activity in the package handles the intent,
        // the exception is dropped and the call returns quietly.
        try {
            activity.startActivity(shareIntent);
        } catch (Exception e) {
        }
    }

    public boolean isInstalled() {
        try {
            PackageManager pm = activity.getPackageManager();
            // getApplicationInfo throws for a package that is not installed, and that exception
            // maps to false.
            pm.getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
