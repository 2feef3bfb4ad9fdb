/*
 * Logs "MainFuncClick" events to Answers through AnswersLogger, with one method per main feature.
 * Both use the same event name and differ only in the Type attribute value, so reports can split
 * the clicks by feature.
 */
package com.prirovik.videoeditor.funimate.analytics;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.analytics.answers.AnswersLogger;

public class MainFuncTracker {

    public static void trackMusicVideoClick(){
        CustomEvent logEvent = new CustomEvent("MainFuncClick").putCustomAttribute("Type", "MusicVideo");
        AnswersLogger.log(logEvent);
    }

    public static void trackEffectsClick() {
        CustomEvent logEvent = new CustomEvent("MainFuncClick").putCustomAttribute("Type", "Effects");
        AnswersLogger.log(logEvent);
    }

}
