/*
 * Parses an HTML string into styled text, returns null for null input, and uses the flag-taking
 * overload on Android N and later.
 */
package com.android.jalvirex.framework.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class HtmlUtils {

  public static Spanned fromHtml(String html) {
    if (html == null) {
      return null;
    } else {
      // FROM_HTML_MODE_COMPACT separates block elements with a single newline rather than the
      // blank line used by the legacy overload.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html
        .fromHtml(html, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(html);
    }
  }

}
