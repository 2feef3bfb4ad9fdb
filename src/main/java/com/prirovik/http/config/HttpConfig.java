/*
 * Holds the HTTP settings in static fields read by the rest of the layer. The getters return null
 * or false until init runs, and init ignores the application, appId and appKey it receives.
 */
package com.prirovik.http.config;

import android.app.Application;

/**
 * Settings of the HTTP layer, set once by MusicConfig.init.
 */
public class HttpConfig {
  private static String apiHost;
  private static String appVersion;
  private static boolean debug;

  public static void init(Application application, String appId, String appKey, String apiHost,
                          String appVersion, boolean debug) {
    HttpConfig.apiHost = apiHost;
    HttpConfig.appVersion = appVersion;
    HttpConfig.debug = debug;
  }

  public static String getApiHost() {
    return apiHost;
  }

  public static String getAppVersion() {
    return appVersion;
  }

  public static boolean isLogEnabled() {
    return debug;
  }
}
