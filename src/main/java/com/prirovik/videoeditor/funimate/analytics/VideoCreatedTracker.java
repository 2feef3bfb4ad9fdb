package com.prirovik.videoeditor.funimate.analytics;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.analytics.answers.AnswersLogger;

public class VideoCreatedTracker {

    // Counts a created video by the screen it was made from; other screens are not logged
    public static void track(String value){
        String type = null;
        if (value.equalsIgnoreCase("FROM_MUSIC_VIDEO")) {
            type = "MusicVideo";
        } else if (value.equalsIgnoreCase("FROM_EFFECT_VIDEO")) {
            type = "PhotoVideo";
        } else if (value.equalsIgnoreCase("FROM_MERGE")) {
            type = "MergeMusic";
        }

        if(type!=null) {
            CustomEvent logEvent = new CustomEvent("VideoCreatedCount").putCustomAttribute("Type", type);
            AnswersLogger.log(logEvent);
        }
    }

}
