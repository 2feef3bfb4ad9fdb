/*
 * Builds one Gson instance in a static initializer, with the DateTime adapter registered, and
 * returns that same instance to every caller. Gson instances are thread-safe, so the instance can
 * be shared across threads.
 */
package com.prirovik.http.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;

public class GsonHolder {
  private static Gson gson;

  static {
    GsonBuilder builder = new GsonBuilder();
    builder.registerTypeAdapter(DateTime.class, new DateTimeAdapter());
    gson = builder.create();
  }

  public static Gson getGson() {
    return gson;
  }
}
