/*
 * Picks how to decode a successful response body from its entity-type header, then hands the work
 * to a JsonBodyDecoder built for that choice. The two envelope types map to the EntityAes and
 * EntityRsa beans. Any other header value falls back to the TypeToken given at construction.
 * Non-200 responses and null bodies pass through untouched.
 */
package com.prirovik.http.middle;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.prirovik.http.Interceptor;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.beans.EntityAes;
import com.prirovik.http.beans.EntityRsa;

import java.net.HttpURLConnection;

public class EnvelopeParser implements Interceptor {
  private TypeToken fallbackToken;
  private Class fallbackClass;

  public <T> EnvelopeParser(TypeToken<T> fallbackToken) {
    this.fallbackToken = fallbackToken;
  }

  @Override
  public void process(Request request, Response response) {
    if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
      return;
    }
    if (response.getBody() == null) {
      return;
    }
    // The match is exact and case-sensitive: "vnd.mideo.envelope/aes" selects EntityAes, while a
    // missing header or any other value leaves parser null.
    String entityType = response.getHeader("entity-type");
    Class parser = null;
    if (TextUtils.equals(entityType, "vnd.mideo.envelope/aes")) {
      parser = EntityAes.class;
    } else if (TextUtils.equals(entityType, "vnd.mideo.envelope/request-session")) {
      parser = EntityRsa.class;
    }
    Interceptor i;
    if (parser != null) {
      i = new JsonBodyDecoder(parser);
    } else if (fallbackClass != null) {
      i = new JsonBodyDecoder(fallbackClass);
    } else {
      i = new JsonBodyDecoder(fallbackToken);
    }
    // A new decoder is built for each response, so one response's choice never carries over to the
    // next.
    i.process(request, response);
  }
}
