/*
 * Builds the list of share destinations offered to the user and dispatches a share. Each
 * app-specific target is created with the activity, in a fixed order, and kept only if its package
 * is installed. The catch-all OthersShareTarget is always appended last, so the list is never
 * empty. shareTo hands a video file path to the chosen target.
 */
package com.prirovik.share.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.prirovik.share.target.FacebookShareTarget;
import com.prirovik.share.target.InstagramShareTarget;
import com.prirovik.share.target.MessengerShareTarget;
import com.prirovik.share.target.OthersShareTarget;
import com.prirovik.share.target.ShareTarget;
import com.prirovik.share.target.WhatsAppShareTarget;
import com.prirovik.share.target.YouTubeShareTarget;

import java.util.ArrayList;
import java.util.List;

public class ShareTargetManager {
    public List<ShareTarget> getAvailableTargets(Activity activity) {
        List<ShareTarget> targets = new ArrayList<>();
        final FacebookShareTarget facebook = new FacebookShareTarget(activity);
        if (facebook.isInstalled()) targets.add(facebook);

        final MessengerShareTarget messenger = new MessengerShareTarget(activity);
        if (messenger.isInstalled()) targets.add(messenger);

        final InstagramShareTarget instagram = new InstagramShareTarget(activity);
        if (instagram.isInstalled()) targets.add(instagram);

        final WhatsAppShareTarget whatsApp = new WhatsAppShareTarget(activity);
        if (whatsApp.isInstalled()) targets.add(whatsApp);

        final YouTubeShareTarget youTube = new YouTubeShareTarget(activity);
        if (youTube.isInstalled()) targets.add(youTube);

        // Its isInstalled always reports true, so it is added without a check.
        targets.add(new OthersShareTarget(activity));

        return targets;
    }

    public void shareTo(ShareTarget target, String videoPath) {
        // A null target, or a null or empty path, makes the call return without sharing anything.
        if (target == null || TextUtils.isEmpty(videoPath)) return;

        target.shareVideo(videoPath);
    }
}
