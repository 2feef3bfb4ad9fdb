/*
 * Passes a finished custom event to the shared Answers instance, so the trackers keep the SDK call
 * in this one place.
 */
package com.prirovik.videoeditor.funimate.analytics.answers;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

public class AnswersLogger {

    public static void log(CustomEvent event){
        Answers.getInstance().logCustom(event);
    }

}
