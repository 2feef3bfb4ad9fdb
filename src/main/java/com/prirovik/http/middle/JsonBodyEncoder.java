/*
 * Serializes a request's object body to UTF-8 JSON bytes when its Content-Type header contains
 * application/json, and sets Content-Length to match. Requests without a body, or without a JSON
 * content type, are left as they are. The response is ignored.
 */
package com.prirovik.http.middle;

import android.text.TextUtils;

import com.prirovik.http.Interceptor;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.util.GsonHolder;

import java.util.Locale;

public class JsonBodyEncoder implements Interceptor {
  @Override
  public void process(Request request, Response response) {
    try {
      Object body = request.getBody();
      if (body == null) {
        return;
      }
      String contentType = request.getHeader("Content-Type");
      if (TextUtils.isEmpty(contentType)) {
        return;
      }
      if (!contentType.toLowerCase(Locale.ENGLISH).contains("application/json"
          .toLowerCase(Locale.ENGLISH))) {
        return;
      }
      String json = GsonHolder.getGson().toJson(body);
      byte[] bytes = json.getBytes("UTF-8");
      request.setBody(bytes);
      // The length counts bytes, not characters: a body that serializes to {"a":1} gives 7 bytes
      // and a Content-Length of 7.
      request.setHeader("Content-Length", String.valueOf(bytes.length));
    } catch (Exception e) {
      // Serialization and encoding failures surface as an unchecked exception.
      throw new RuntimeException(e);
    }
  }
}
