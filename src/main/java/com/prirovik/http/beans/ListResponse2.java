package com.prirovik.http.beans;

import java.util.List;

/**
 * A JSON list body: {"items":[...]}.
 */
public class ListResponse2<T> {
  private List<T> items;

  /**
   * Nothing here creates a list, so this stays null unless the parser sets it.
   */
  public List<T> getItems() {
    return items;
  }
}
