package com.prirovik.http;

/**
 * One step of an ApiCall: before sending it may change the request, after receiving the response.
 */
public interface Interceptor {
  /**
   * The same Response object passes through every step, so each step sees the changes of the steps
   * before it.
   */
  void process(Request request, Response response);
}
