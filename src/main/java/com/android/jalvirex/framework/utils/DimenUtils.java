/*
 * Converts between pixels and density-independent pixels with the density from ScreenUtils, and
 * reads dimension resources through ContextUtils' context.
 */
package com.android.jalvirex.framework.utils;

public final class DimenUtils {

  public static int getDimensionPixelSize(int id) {
    return ContextUtils.getContext().getResources().getDimensionPixelSize(id);
  }

  public static float pxToDp(int px) {
    return px / ScreenUtils.getScreenDensity();
  }

  public static int dpToPx(float dp) {
    // Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
    return (int) (dp * ScreenUtils.getScreenDensity() + 0.5f);
  }

}
