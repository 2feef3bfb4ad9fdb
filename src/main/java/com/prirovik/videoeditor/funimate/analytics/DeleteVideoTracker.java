/*
 * Sends one Answers custom event per delete click, tagged with the screen the delete came from,
 * and hands it to AnswersLogger for logging.
 */
package com.prirovik.videoeditor.funimate.analytics;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.analytics.answers.AnswersLogger;

public class DeleteVideoTracker {

    public static void track(String type){
        CustomEvent logEvent = new CustomEvent("DeleteVideoFuncClick");
        // Each known source constant maps to one Type label. An unknown or null type logs the
        // event with no Type attribute, and calling equals on the literal keeps a null type from
        // throwing.
        if("FROM_LOCAL_VIDEO".equals(type)) {
            logEvent.putCustomAttribute("Type", "MyLibrary");
        } else if("FROM_MY_VIDEO".equals(type)) {
            logEvent.putCustomAttribute("Type", "MyVideos");
        } else if("FROM_EFFECT_VIDEO".equals(type)) {
            logEvent.putCustomAttribute("Type", "PhotoVideo");
        } else if("FROM_MUSIC_VIDEO".equals(type)) {
            logEvent.putCustomAttribute("Type", "ShootVideo");
        } else if("FROM_MERGE".equals(type)) {
            logEvent.putCustomAttribute("Type", "Merge");
        }
        AnswersLogger.log(logEvent);
    }

}
