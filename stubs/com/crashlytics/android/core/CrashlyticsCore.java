// Stand-in for Crashlytics' core kit (not served here): exceptions go to the log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    public void logException(Throwable throwable) {
        Log.w("Crashlytics", throwable);
    }
}
