/*
 * Defines a fixed set of named interceptor constants, one for each content kind: a single item, a
 * page list, a list and a category page list. Each constant can be passed wherever an Interceptor
 * is expected. Every constant's process takes the request and response and changes neither.
 */
package com.prirovik.http.middle;

import com.prirovik.http.Interceptor;
import com.prirovik.http.Request;
import com.prirovik.http.Response;

public enum DataChecker implements Interceptor {
  VEME() {
    @Override
    public void process(Request request, Response response) {
    }
  },
  VIDEO() {
    @Override
    public void process(Request request, Response response) {
    }
  },
  VIDEO_PAGE_LIST() {
    @Override
    public void process(Request request, Response response) {
    }
  },
  AUDIO_LIST() {
    @Override
    public void process(Request request, Response response) {
    }
  },
  AUDIO() {
    @Override
    public void process(Request request, Response response) {
    }
  },
  AUDIO_PAGE_LIST() {
    @Override
    public void process(Request request, Response response) {
    }
  },

  AUDIO_CATEGORY_PAGE_LIST() {
    @Override
    public void process(Request request, Response response) {

    }
  },

  ;
}
