package fr.zenberel.modules.common.utils;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
  // scheme://authority, path, then query and fragment
  private static final Pattern URL = Pattern.compile("^([a-zA-Z][a-zA-Z0-9+.-]*://[^/?#]*)?([^?#]*)(.*)$", Pattern.DOTALL);

  public static boolean hasLength(String text) {
    return text != null && !text.isEmpty();
  }

  /** Collapses repeated slashes in the URL's path: "http://h//a///b?x=//" gives "http://h/a/b?x=//". */
  public static String getTransformedUri(String url) {
    if (url == null) return null;
    Matcher m = URL.matcher(url);
    if (!m.matches()) return url;
    String head = m.group(1) != null ? m.group(1) : "";
    return head + m.group(2).replaceAll("/{2,}", "/") + m.group(3);
  }

  /** A full HTML page with a viewport meta and the fragment in its body. */
  public static String buildHTML(Context context, String html, float margin) {
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
        + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
        + "<style>body{margin:" + margin + "px;}</style></head><body>" + html + "</body></html>";
  }

  public static String toUpperCaseFirstLetter(String text) {
    if (!hasLength(text)) return text;
    int first = text.offsetByCodePoints(0, 1);
    return text.substring(0, first).toUpperCase() + text.substring(first);
  }
}
