/*
 * Lets a response body receive the prev and next page URLs that LinkHeaderHandler reads from the
 * Link header.
 */
package com.prirovik.http.response;

public interface PageLinks {
  void setPrev(String prev);

  void setNext(String next);
}
