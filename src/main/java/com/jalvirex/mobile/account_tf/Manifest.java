/*
 * Holds, as a compile-time constant, the custom permission name string for this app package.
 */
package com.jalvirex.mobile.account_tf;

public final class Manifest {
  public static final class permission {
    public static final String account_tf="getui.permission.GetuiService.com.jalvirex.mobile.account_tf";
  }
}
