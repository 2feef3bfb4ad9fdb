/*
 * Stamps every request it processes with four headers: platform, OS release, app version and
 * accepted entity set. The setHeader calls are chained on the request, and the response is never
 * read.
 */
package com.prirovik.http.middle;

import android.os.Build;

import com.prirovik.http.Interceptor;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.config.HttpConfig;

public class PlatformHeaderInterceptor implements Interceptor {
  @Override
  public void process(Request request, Response response) {
    request.setHeader("X-Platform", "Android")
        .setHeader("X-Platform-Version", Build.VERSION.RELEASE)
        .setHeader("X-App-Version", HttpConfig.getAppVersion())
        .setHeader("X-Accept-entity-Set", "V1");
  }
}
