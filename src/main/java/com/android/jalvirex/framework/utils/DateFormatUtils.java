/*
 * Formats dates with SimpleDateFormat patterns in the China locale, creating a new formatter on
 * each call so that no formatter instance is shared across threads.
 */
package com.android.jalvirex.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

  public static String formatNow(String pattern) {
    return format(new Date(), pattern);
  }

  public static String format(Date date, String pattern) {
    SimpleDateFormat dateFormat = createFormatter(pattern);
    return dateFormat.format(date);
  }

  private static SimpleDateFormat createFormatter(String pattern) {
    // Locale.CHINA affects locale-dependent text such as month and weekday names; the time zone
    // stays the device default.
    return new SimpleDateFormat(pattern, Locale.CHINA);
  }
}
