/*
 * Turns a 200 response's raw byte body into an object with the shared Gson, using either a Class
 * or a TypeToken chosen at construction. Only bodies whose Content-Type contains application/json
 * are decoded; any other body is left as bytes. A decoding failure clears the body and rethrows.
 */
package com.prirovik.http.middle;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirovik.http.Interceptor;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.util.GsonHolder;

import java.net.HttpURLConnection;
import java.util.Locale;

public class JsonBodyDecoder implements Interceptor {
  private TypeToken typeToken;
  private Class type;

  public <T> JsonBodyDecoder(Class<T> type) {
    this.type = type;
  }

  public JsonBodyDecoder(TypeToken typeToken) {
    this.typeToken = typeToken;
  }

  @Override
  public void process(Request request, Response response) {
    if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
      return;
    }
    if (response.getBody() == null) {
      return;
    }
    String contentType = response.getHeaderOrDefault("Content-Type", "");
    // Lowercasing makes the match case-insensitive, so "Application/JSON; charset=utf-8" becomes
    // "application/json; charset=utf-8" and passes the contains test.
    contentType = contentType.toLowerCase(Locale.ENGLISH);
    if (TextUtils.isEmpty(contentType)) {
      return;
    }
    if (!contentType.contains("application/json".toLowerCase(Locale
        .ENGLISH))) {
      return;
    }
    byte[] bytes = (byte[]) response.getBody();
    // An empty body becomes null rather than a parse error.
    if (bytes.length == 0) {
      response.setBody(null);
      return;
    }
    try {
      // The bytes are always read as UTF-8, whatever charset the header names.
      String string = new String(bytes, "UTF-8");
      Gson gson = GsonHolder.getGson();
      // Each constructor sets only one of the two fields; the Class form is checked first.
      if (type != null) {
        Object body = gson.fromJson(string, type);
        response.setBody(body);
      } else if (typeToken != null) {
        Object body = gson.fromJson(string, typeToken.getType());
        response.setBody(body);
      }
    } catch (Exception e) {
      // Clearing the body first means a caller that catches the exception sees a null body instead
      // of the undecoded bytes.
      response.setBody(null);
      throw new RuntimeException(e);
    }
  }
}
