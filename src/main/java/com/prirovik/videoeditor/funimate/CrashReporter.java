/*
 * Sends errors from the utility library's ErrorReporter to Crashlytics as non-fatal exceptions;
 * reportError also prints the stack trace locally, and reportException does not.
 */
package com.prirovik.videoeditor.funimate;

import com.prirovik.zenutilis.log.ErrorListener;

public class CrashReporter implements ErrorListener {
    @Override
    public void reportError(Exception e) {
        e.printStackTrace();
        com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
    }

    @Override
    public void reportException(Exception e) {
        com.crashlytics.android.Crashlytics.getInstance().core.logException(e);
    }
}
