/*
 * Logs a single "FilterFunc" custom event with no attributes to Answers through AnswersLogger on
 * each call.
 */
package com.prirovik.videoeditor.funimate.analytics;

import com.crashlytics.android.answers.CustomEvent;
import com.prirovik.videoeditor.funimate.analytics.answers.AnswersLogger;

public class FilterTracker {

    public static void track(){
        CustomEvent logEvent = new CustomEvent("FilterFunc");
        AnswersLogger.log(logEvent);
    }

}
