/*
 * Lazily creates and caches one settings object bound to the application context; later calls
 * return that same instance whatever context they pass.
 */
package com.prirovik.videoeditor.funimate;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppSettingsImpl extends AppSettings {

    private static AppSettingsImpl sharedInstance;

    private Context appContext;

	private AppSettingsImpl(Context context) {
		this.appContext = context;
	}

	public static AppSettingsImpl createInstance(Context context) {
		if (sharedInstance == null) {
			// Suspends view-change notifications while the singleton is built
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// Storing the application context rather than the caller's keeps the static instance
			// from holding on to an Activity.
			sharedInstance = new AppSettingsImpl(context.getApplicationContext());
			sharedInstance.setup();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return sharedInstance;
	}

	private void setup() {
	}
}
