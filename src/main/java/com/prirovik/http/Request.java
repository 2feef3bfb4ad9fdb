package com.prirovik.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What an ApiCall sends: the url, the headers and an optional body (a POST when there is one).
 */
public class Request {
  private final String url;
  private final Map<String, String> headers = new LinkedHashMap<>();
  private Object body;

  public Request(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }

  /**
   * POST whenever any body is set, even an empty one; otherwise GET.
   */
  public String getMethod() {
    return body != null ? "POST" : "GET";
  }

  /**
   * Returns the live map, so changes here are sent. Lookups are case-sensitive, unlike Response
   * headers.
   */
  public Map<String, String> getHeaders() {
    return headers;
  }

  public String getHeader(String name) {
    return headers.get(name);
  }

  public Request setHeader(String name, String value) {
    headers.put(name, value);
    return this;
  }

  public Object getBody() {
    return body;
  }

  public void setBody(Object body) {
    this.body = body;
  }

  public interface ResponseCallback extends com.prirovik.http.request.ResponseCallback {
  }
}
