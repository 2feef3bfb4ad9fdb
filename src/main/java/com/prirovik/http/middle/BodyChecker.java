/*
 * Checks a response after body decoding. For a 200 response that has a body, it throws if the body
 * is still a raw byte array, because that means no decoder turned it into an object. Otherwise it
 * logs the decoded body as JSON when logging is enabled.
 */
package com.prirovik.http.middle;

import android.util.Log;

import com.prirovik.http.Interceptor;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.util.GsonHolder;
import com.prirovik.http.config.HttpConfig;

import java.net.HttpURLConnection;

public class BodyChecker implements Interceptor {
  @Override
  public void process(Request request, Response response) {
    if (response.getStatusCode() == HttpURLConnection.HTTP_OK && response.getBody() != null) {
      // A byte array here means nothing decoded the body, so the RuntimeException propagates out
      // of process instead of passing raw bytes on.
      if (response.getBody() instanceof byte[]) {
        if (HttpConfig.isLogEnabled()) {
          Log.e("ApiLogX", "Body checker: Error");
        }
        throw new RuntimeException("Body should not be instance of byte[].");
      } else {
        // Serializing the body back to JSON for the log costs a full Gson pass, so that work stays
        // behind the log switch.
        if (HttpConfig.isLogEnabled()) {
          Log.v("ApiLogX", "Body checker: OK");
          Log.v("ApiLogX", "body:\n" + GsonHolder.getGson().toJson(response.getBody()));
        }
      }
    }
  }
}
