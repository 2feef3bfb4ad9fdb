/*
 * Application entry point that wires up global services when the process starts. attachBaseContext
 * installs MultiDex before any other app code runs. onCreate then sets a VM policy, registers ad
 * test devices and calls init. init publishes the static instance first, then starts logging, the
 * background thread, error reporting, the event bus, AdMob, the analytics chain, fonts and the
 * settings of two screens. Other classes reach the context through the static getters, so those
 * getters work only after init has set instance.
 */
package com.prirovik.videoeditor.funimate;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;
import android.provider.Settings;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.MobileAds;
import com.prirovik.events.Bus;
import com.prirovik.videoeditor.funimate.music.FunimateMusicActivity;
import com.prirovik.videoeditor.funimate.videos.FunimateVideosActivity;
import com.prirovik.zenutilis.BackgroundThread;
import com.prirovik.zenutilis.SLogger;
import com.prirovik.zenutilis.log.ErrorReporter;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class FunimateApplication extends Application {
    /**
     * Set in init rather than in the constructor, so it stays null until onCreate runs.
     */
    public static FunimateApplication instance;
    private static String androidId;

    public static FunimateApplication getInstance() {
        return instance;
    }

    public static FunimateApplication getAppInstance() {
        return getInstance();
    }

    public static Context getAppContext() {
        return getAppInstance().getApplicationContext();
    }

    public static String getAndroidId() {
        // Read once and cached; if the setting is missing or the lookup throws, a fixed fallback
        // string is cached instead, so callers never get null.
        if (androidId == null) {
            try {
                androidId = Settings.Secure.getString(getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId == null) androidId = "0000000000000000";
            } catch (Exception e) {
                androidId = "0000000000000000";
            }
        }

        return androidId;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Replaces the default VM policy so that file:// URIs can be handed to other apps
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // These identifiers are registered as test devices with the Facebook ads SDK, so ads shown
        // on those devices are test ads.
        AdSettings.addTestDevice("2724efa704777f4ca54f091252a746ca");
        AdSettings.addTestDevice("65c47e2f632ade5aa6df236ae5b2ecdf");
        AdSettings.addTestDevice("94c3623d-6498-4bc8-ada8-48004ef25daf");
        AdSettings.addTestDevice("5C05B337DDA805C63B287C83373E4871");
        AdSettings.addTestDevice("127165EBE7792005F11492AB9A11BDBB");
        init();
    }

    private void init() {
        // Must come first: AnalyticsInitializer and the getAppContext getter read this static
        // field.
        instance = this;
        SLogger.configure(getPackageName(), true);
        BackgroundThread.getInstance();
        ErrorReporter.setLogger(new CrashReporter());
        initBus();
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        AnalyticsInitializer.init();
        initFonts();
        FunimateMusicActivity.configure(this);
        FunimateVideosActivity.initVideoSettings(this);
    }

    private void initBus() {
        Bus.init();
    }

    protected void initFonts() {
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Aldrich-Regular.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded.
        initMultidex();
    }

    protected void initMultidex() {
        android.support.multidex.MultiDex.install(this);
    }
}
