/*
 * Extracts URL and rel pairs from an HTTP Link header with a regular expression.
 */
package com.prirovik.http.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkHeaderParser {
  // Maps each rel value of a Link header to its URL.
  public static Map<String, String> parse(String header) {
    Map<String, String> links = new HashMap<>();
    if (header != null) {
      // For </items?page=2>; rel="next", the first group is /items?page=2 and the second is next.
      // A repeated rel keeps the last URL found, and a null header gives an empty map.
      Pattern pattern = Pattern.compile("<([^>]+?)>[^r<>]+rel=\"([\\w]+)\"");
      Matcher matcher = pattern.matcher(header);
      for (boolean b = matcher.find(); b; b = matcher.find()) {
        links.put(matcher.group(2), matcher.group(1));
      }
    }
    return links;
  }
}
