/*
 * Receives the sent request together with its finished response, error included.
 */
package com.prirovik.http.request;

import com.prirovik.http.Request;
import com.prirovik.http.Response;

public interface ResponseCallback {
  void onResponse(Request request, Response response);
}
