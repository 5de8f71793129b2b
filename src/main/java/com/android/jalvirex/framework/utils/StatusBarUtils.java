/*
 * Looks up the framework dimension "status_bar_height" by name in the "android" package and
 * returns it in pixels, or converted to dp; 0 when the resource isn't found.
 */
package com.android.jalvirex.framework.utils;

import android.content.Context;
import android.content.res.Resources;

public class StatusBarUtils {

  /**
   * 通过资源名字来获得系统尺寸, 获取不到则返回 0
   */
  private static int getDimenByName(Resources resources, String dimenName) {
    int result = 0;
    // getIdentifier returns 0 for a missing resource, so only a positive id is read.
    int resourceId = resources.getIdentifier(dimenName, "dimen", "android");
    if (resourceId > 0) {
      result = resources.getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * 获取状态栏高度（单位px）
   */
  public static int getStatusBarHeight(Context context) {
    Resources systemResources = context.getResources();
    int statusBarHeight = getDimenByName(systemResources, "status_bar_height");
    return statusBarHeight;
  }

  // 获取状态栏高度, 并由 px 换算为 dp
  public static int getStatusBarHeightDp(Context context) {
    int statusBarHeight = 0;
    Resources resources = context.getResources();
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      statusBarHeight = resources.getDimensionPixelSize(resourceId);
      // DimenUtils.pxToDp does the conversion, and the int cast drops any fractional part.
      statusBarHeight = (int) DimenUtils.pxToDp(statusBarHeight);
    }
    return statusBarHeight;
  }
}
