/*
 * Parses the Link header of each successful response into rel-to-URL pairs and adds them to the
 * response's link map. For 200 responses it also copies the prev and next URLs into a body that
 * implements PageLinks.
 */
package com.prirovik.http.middle;

import com.prirovik.http.Interceptor;
import com.prirovik.http.Request;
import com.prirovik.http.Response;
import com.prirovik.http.response.PageLinks;
import com.prirovik.http.util.LinkHeaderParser;

import java.net.HttpURLConnection;
import java.util.Map;

public class LinkHeaderHandler implements Interceptor {
  @Override
  public void process(Request request, Response response) {
    if (!response.isSuccessful()) {
      return;
    }
    String header = response.getHeaderOrDefault("Link", "");
    Map<String, String> links = LinkHeaderParser.parse(header);
    response.getLinks().putAll(links);
    // Other success codes keep the links in the map but leave the body alone.
    if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {
      return;
    }
    Object body = response.getBody();
    if (body instanceof PageLinks) {
      PageLinks pageLinks = (PageLinks) body;
      // An absent rel yields null, so the last page gets a null next URL.
      pageLinks.setPrev(links.get("prev"));
      pageLinks.setNext(links.get("next"));
    }
  }
}
