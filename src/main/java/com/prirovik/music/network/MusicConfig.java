/*
 * Process-wide settings for the music module, kept in one lazily created instance and reached
 * through static methods. init stores the application, credentials, host, version and debug flag
 * and passes the same values to HttpConfig.init. It must run before anything that needs the
 * application, such as getUserId or SettingsStore. The other options (ads, hot positions, ad
 * placement, title colors, dubs) are plain fields that keep their defaults until set.
 */
package com.prirovik.music.network;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.prirovik.http.config.HttpConfig;

import java.util.List;

public class MusicConfig {
	private static MusicConfig instance;
	private Application application;
	private String appId;
	private String appKey;
	private String apiHost;
	private String appVersion;
	private boolean debug;
	/**
	 * Ads default to on and the log to not yet sent; the placement id and the list fields start
	 * null.
	 */
	private boolean showAds = true;
	private boolean logSent = false;
	private List<Integer> hotPositions = null;
	private String adPlacementId;
	private boolean titleColorEnabled;
	private List<Integer> titleColors;
	private boolean dubsEnabled;

	private MusicConfig() {
	}

	/**
	 * synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized MusicConfig getInstance() {
		if (null == instance) {
			instance = new MusicConfig();
		}
		return instance;
	}

	public static void init(Application application, String appId, String appKey, String apiHost,
							String appVersion, boolean debug) {
		getInstance().application = application;
		getInstance().appId = appId;
		getInstance().appKey = appKey;
		getInstance().apiHost = apiHost;
		getInstance().appVersion = appVersion;
		getInstance().debug = debug;

		// The HTTP layer receives the same values, so both layers use one host and set of
		// credentials.
		HttpConfig.init(application, appId, appKey, apiHost, appVersion, debug);
	}

	public static Application getApplication() {
		return getInstance().application;
	}

	/**
	 * Returns the same Application as getApplication, typed as Context.
	 */
	public static Context getContext() {
		return getInstance().application;
	}

	public static String getUserId() {
		// Reads the device's ANDROID_ID through the stored application's ContentResolver, so it
		// throws NullPointerException if init has not run.
		return Settings.Secure.getString(getInstance().application.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersion() {
		return getInstance().appVersion;
	}

	public static boolean isTitleColorEnabled() {
		return getInstance().titleColorEnabled;
	}

	public static void setTitleColorEnabled(boolean enabled) {
		getInstance().titleColorEnabled = enabled;
	}

	public static List<Integer> getTitleColors() {
		return getInstance().titleColors;
	}

	public static void setTitleColors(List<Integer> colors) {
		getInstance().titleColors = colors;
	}

	public static boolean isDubsEnabled() {
		return getInstance().dubsEnabled;
	}

	public static void setDubsEnabled(boolean enabled) {
		getInstance().dubsEnabled = enabled;
	}

	public static String getAppKey() {
		return getInstance().appKey;
	}

	public static String getApiHost() {
		return getInstance().apiHost;
	}

	public static boolean isDebug() {
		return getInstance().debug;
	}

	public static boolean isShowAds() {
		return MusicConfig.getInstance().showAds;
	}



	public static void setShowAds(boolean showAds) {
		MusicConfig.getInstance().showAds = showAds;
	}

	public static void setLogSent(boolean logSent) {
		MusicConfig.getInstance().logSent = logSent;
	}

	public static boolean isLogSent() {
		return MusicConfig.getInstance().logSent;
	}

	public static void setHotPositions(List<Integer> hotPositions) {
		MusicConfig.getInstance().hotPositions = hotPositions;
	}

	public static List<Integer> getHotPositions() {
		return MusicConfig.getInstance().hotPositions;
	}

	/**
	 * Null until set; CategoryFragment treats a null or empty value as no ads.
	 */
	public static String getAdPlacementId() {
		return MusicConfig.getInstance().adPlacementId;
	}

	public static void setAdPlacementId(String placementId) {
		MusicConfig.getInstance().adPlacementId = placementId;
	}
}
