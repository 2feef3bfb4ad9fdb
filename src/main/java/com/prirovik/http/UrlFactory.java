package com.prirovik.http;

import com.prirovik.http.config.HttpConfig;
import com.squareup.okhttp.HttpUrl;

import java.util.Locale;

/**
 * Builds the URLs of the API host set in HttpConfig.
 */
public class UrlFactory {
  private static final UrlFactory INSTANCE = new UrlFactory();

  public static UrlFactory instance() {
    return INSTANCE;
  }

  /**
   * Plain string concatenation with no slash added, so the path must start with "/".
   */
  public StringBuilder path(String path) {
    return new StringBuilder(HttpConfig.getApiHost()).append(path);
  }

  /**
   * Read from the default locale on each call, so it follows locale changes. It is empty when the
   * locale has no country.
   */
  public String country() {
    return Locale.getDefault().getCountry();
  }

  /**
   * Resolves a URL, absolute or relative to the API host.
   */
  public HttpUrl create(String url) {
    // An absolute url replaces the host; a relative one resolves against it.
    return HttpUrl.parse(HttpConfig.getApiHost()).resolve(url);
  }
}
