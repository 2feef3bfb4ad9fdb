/*
 * Lazily builds the single BackgroundHelper instance on the first getOrCreate call and returns
 * that same object on every later call, whatever context is passed then.
 */
package com.prirovik.videoeditor.funimate.record.background;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppBackgroundHelper extends BackgroundHelper {
    private static AppBackgroundHelper instance;
    private Context context;

    private AppBackgroundHelper(Context context) {
        this.context = context;
    }

    public static AppBackgroundHelper getOrCreate(Context context) {
        if (instance == null) {
            // Suspend view notifications while the singleton is built.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Keeping the application context instead of the caller's lets the long-lived
            // singleton avoid holding on to an activity.
            instance = new AppBackgroundHelper(context.getApplicationContext());
            instance.setUp();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void setUp() {
    }
}
