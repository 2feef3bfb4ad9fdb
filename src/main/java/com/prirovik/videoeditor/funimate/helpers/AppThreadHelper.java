/*
 * Supplies the single ThreadHelper the app uses, created lazily and holding the application
 * context rather than the caller's context.
 */
package com.prirovik.videoeditor.funimate.helpers;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppThreadHelper extends ThreadHelper {

    private static AppThreadHelper instance;
    private Context appContext;

    private AppThreadHelper(Context context) {
        appContext = context;
    }

    /**
     * Only the first call's context is used; later calls return the cached instance. The first
     * call must run on a thread with a Looper, because the superclass constructor creates a
     * Handler there.
     */
    public static AppThreadHelper getInstanceFor(Context context) {
        if (instance == null) {
            // The active notifier is swapped for null while the instance is built and restored
            // afterwards, so construction does not bind to whatever view notifier is current.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AppThreadHelper(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initialize() {
    }
}
