/*
 * Replaces a 200 response's gzip-compressed body with its decompressed bytes, detected from a
 * Content-Encoding of gzip in any letter case. It casts the body to byte[], so it must run while
 * the body is still raw bytes, before JSON decoding.
 */
package com.prirovik.http.middle;

import com.prirovik.http.Interceptor;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.util.GzipUtil;

import java.net.HttpURLConnection;

public class GzipDecoder implements Interceptor {
  @Override
  public void process(Request request, Response response) {
    if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
      return;
    }
    // A missing header defaults to an empty string, which fails the gzip test.
    String encode = response.getHeaderOrDefault("Content-Encoding", "");
    if (!encode.equalsIgnoreCase("gzip")) {
      return;
    }
    if (response.getBody() == null) {
      return;
    }
    Object body = response.getBody();
    byte[] decompressBody = GzipUtil.decompress((byte[]) body);
    response.setBody(decompressBody);
  }
}
