/*
 * Starts the app's third-party SDKs in one chain at startup: Crashlytics through Fabric, then
 * Adjust, Flurry, the Facebook SDK and finally ads. Each step returns the same instance, so the
 * calls run in that order. Every step reads the application from FunimateApplication's static
 * instance, so init must run only after that instance is set. The Adjust step also registers
 * lifecycle callbacks that forward resume and pause events to Adjust and count started activities.
 */
package com.prirovik.videoeditor.funimate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.prirovik.videoeditor.funimate.base.BaseAppCompatActivity;
import com.prirovik.videoeditor.funimate.helpers.InterstitialAdManager;

import io.fabric.sdk.android.Fabric;

public class AnalyticsInitializer {
    public static void init() {
        // Crashlytics is set up first, so crashes thrown during the later SDK setups can be
        // reported.
        new AnalyticsInitializer()
                .initCrashlytics()
                .initAdjust()
                .initFlurry()
                .initFacebook()
                .initAds();
    }

    private AnalyticsInitializer initAds() {
        // Reads the public static field directly; FunimateApplication.init sets it before this
        // chain runs.
        InterstitialAdManager.initAds(FunimateApplication.instance);
        return this;
    }

    private AnalyticsInitializer initFlurry() {
        new FlurryAgent.Builder().withLogEnabled(false).build(
                FunimateApplication.getAppContext(), "FLURRY_API_KEY");
        return this;
    }

    private AnalyticsInitializer initCrashlytics() {
        Fabric.with(FunimateApplication.getAppContext(), new Crashlytics(),
                new CrashlyticsNdk());
        return this;
    }

    private AnalyticsInitializer initFacebook() {
        FacebookSdk.sdkInitialize(FunimateApplication.getAppContext());
        AppEventsLogger.activateApp(FunimateApplication.getAppInstance());
        return this;
    }

    private AnalyticsInitializer initAdjust() {
        String appToken = "ADJUST_APP_TOKEN";
        // Adjust is configured for its production environment, so the events it records count as
        // live data.
        String environment = "production";

        AdjustConfig config = new AdjustConfig(FunimateApplication.getAppInstance(), appToken, environment);
        Adjust.onCreate(config);
        // Adjust expects onResume and onPause for each activity, and the callbacks below forward
        // them for every activity in the app.
        FunimateApplication.getAppInstance().registerActivityLifecycleCallbacks(new AnalyticsLifecycleCallbacks());

        return this;
    }

    /**
     * Counts visible activities: startedCount rises in onActivityStarted and falls in
     * onActivityStopped, so it reaches zero only when no activity is started. For example, A
     * starts (1), B starts (2), then A stops (1), and the app is still in the foreground.
     */
    private static class AnalyticsLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private int startedCount = 0;
        private boolean pendingFirstStart;
        private boolean inBackground;

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount ++;
            // True only when this start took the count from 0 to 1, meaning the app has just come
            // to the foreground.
            pendingFirstStart = startedCount == 1;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();

            if (pendingFirstStart) {
                // The flag is cleared only when a BaseAppCompatActivity resumes; other activities
                // leave it set.
                if (activity != null && activity instanceof BaseAppCompatActivity) {
                    pendingFirstStart = false;
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedCount--;
            inBackground = startedCount == 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }
    }
}
