/*
 * A paged list body that adds prev and next URLs to a list response. LinkHeaderHandler fills these
 * from the Link header, and PagedListSource reads getNext to choose the following page.
 */
package com.prirovik.http.response;

import com.prirovik.http.beans.ListResponse2;

import java.io.Serializable;

public class PageListResponseBase2<T> extends ListResponse2<T> implements PageLinks, Serializable {

  private String prev;
  private String next;

  @Override
  public void setPrev(String prev) {
    this.prev = prev;
  }

  public String getNext() {
    return next;
  }

  @Override
  public void setNext(String next) {
    this.next = next;
  }


}
