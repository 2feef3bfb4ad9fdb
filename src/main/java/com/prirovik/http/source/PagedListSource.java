/*
 * Loads pages by URL. The first fetch uses baseUrl, and the next URL from each successful
 * response's body becomes the URL of the following fetch. The source itself is the callback of
 * every ApiCall it creates. An empty next URL marks the end, so later calls to load return false.
 */
package com.prirovik.http.source;

import android.text.TextUtils;

import com.prirovik.http.ApiCall;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.UrlFactory;
import com.prirovik.http.response.PageListResponseBase2;

import java.util.List;

public abstract class PagedListSource<T> extends BaseListSource<T> implements Request.ResponseCallback {
  protected String nextUrl;
  protected ApiCall apiCall;

  @Override
  protected void onRefreshing() {
    // Clearing nextUrl makes the refreshed load start again from baseUrl.
    nextUrl = null;
    super.onRefreshing();
  }

  protected abstract ApiCall createCall(String url, Request.ResponseCallback callback);

  @Override
  protected void fetch() {
    super.fetch();
    // A stored next URL is resolved through UrlFactory; with none, the subclass's baseUrl supplies
    // the first page.
    String url = buildUrl();
    if (TextUtils.isEmpty(url)) {
      url = baseUrl();
    }
    apiCall = createCall(url, this);
    apiCall.execute();
  }

  protected String buildUrl() {
    String url = nextUrl;
    if (!TextUtils.isEmpty(url)) {
      url = UrlFactory.instance().create(url).toString();
    }
    return url;
  }

  protected abstract String baseUrl();

  @Override
  public void reset() {
    super.reset();
    nextUrl = null;
  }

  @Override
  public void cancel() {
    super.cancel();
    // Besides removing the queued callbacks, this also cancels and drops the in-flight call.
    if (apiCall != null) {
      apiCall.cancel();
      apiCall = null;
    }
  }

  @Override
  public void onResponse(Request request, Response response) {
    if (response.isSuccessful()) {
      // The body is cast to PageListResponseBase2 of the item type. A null body ends paging and
      // delivers no items.
      PageListResponseBase2<T> pagedResponse = (PageListResponseBase2<T>) response.getBody();
      List<T> items = null;
      if (pagedResponse != null) {
        nextUrl = pagedResponse.getNext();
        items = pagedResponse.getItems();
      } else {
        nextUrl = null;
      }
      if (TextUtils.isEmpty(nextUrl)) {
        markNoMore();
      }
      deliver(items);
    } else {
      // A failed response leaves nextUrl and hasMore unchanged, so a later load requests the same
      // page again.
      deliverResult(response.getError());
    }
  }
}
