/*
 * Mutable result that ApiCall fills on its worker thread and that interceptors adjust before it
 * reaches the callback.
 */
package com.prirovik.http;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * What an ApiCall got back. The body is the raw byte[] at first and the decoded object after the
 * interceptors.
 */
public class Response {
  private int statusCode;
  /**
   * Header lookups ignore case, so getHeader("content-type") finds a stored "Content-Type".
   */
  private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  private final Map<String, String> links = new HashMap<>();
  private Object body;
  private LoadError error;

  public int getStatusCode() {
    return statusCode;
  }

  public void setStatusCode(int statusCode) {
    this.statusCode = statusCode;
  }

  /**
   * Needs both no error and a 2xx status: 204 counts as success, while 304 or an unset 0 do not.
   */
  public boolean isSuccessful() {
    return error == null && statusCode >= 200 && statusCode < 300;
  }

  public Object getBody() {
    return body;
  }

  public void setBody(Object body) {
    this.body = body;
  }

  /**
   * Returns the same object as getBody; there is no separate data field.
   */
  public Object getData() {
    return body;
  }

  public String getHeader(String name) {
    return headers.get(name);
  }

  public String getHeaderOrDefault(String name, String defaultValue) {
    String value = headers.get(name);
    return value != null ? value : defaultValue;
  }

  public void setHeader(String name, String value) {
    headers.put(name, value);
  }

  public Map<String, String> getLinks() {
    return links;
  }

  public LoadError getError() {
    return error;
  }

  public void setError(LoadError error) {
    this.error = error;
  }

  /**
   * Only drops the body reference; status, headers and error stay.
   */
  public void close() {
    body = null;
  }
}
