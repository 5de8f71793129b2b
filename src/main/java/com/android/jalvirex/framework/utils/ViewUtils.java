/*
 * Measures views with MeasureSpecs, throttles repeated clicks using a timestamp kept in a view
 * tag, and sets alpha across a view tree.
 */
package com.android.jalvirex.framework.utils;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {
  /**
   * UNSPECIFIED takes the default, AT_MOST the smaller of the default and the spec size, and
   * EXACTLY the spec size. Example: AT_MOST 300 with a default of 450 gives 300.
   */
  private static int measureSize(int spec, int defaultSize) {
    int specMode = View.MeasureSpec.getMode(spec);
    int specSize = View.MeasureSpec.getSize(spec);

    int size = 0;
    if (specMode == View.MeasureSpec.UNSPECIFIED) {
      size = defaultSize;
    } else if (specMode == View.MeasureSpec.AT_MOST) {
      size = Math.min(defaultSize, specSize);
    } else if (specMode == View.MeasureSpec.EXACTLY) {
      size = specSize;
    }
    return size;
  }

  /**
   * Writes into the caller's Point and returns it, so one instance can be reused across measure
   * passes.
   */
  public static Point measureInto(int widthSpec, int heightSpec, Point defaultSize, Point result) {
    result.x = measureSize(widthSpec, defaultSize.x);
    result.y = measureSize(heightSpec, defaultSize.y);
    return result;
  }

  /**
   * Accepts a click when at least 800 ms have passed since the last accepted click on this view;
   * rejected clicks do not restart the window. Because of abs, a clock moved back by 800 ms or
   * more also counts as accepted.
   */
  public static boolean acceptClick(View view) {
    long time = System.currentTimeMillis();
    long lastTime = 0;
    try {
      // A missing tag unboxes null and throws NullPointerException, and a tag of another type
      // throws ClassCastException; both leave lastTime at 0, so the first click is accepted.
      lastTime = (Long) view.getTag(0xffffff9d);
    } catch (ClassCastException | NullPointerException e) {

    }
    boolean accept = Math.abs(time - lastTime) >= 800;
    if(accept) {
      view.setTag(0xffffff9d, time);
    }
    return accept;
  }

  public static Point getMeasuredSize(View view){
      // UNSPECIFIED with size 0 lets the view report its desired size with no parent limit.
      final int specMode = View.MeasureSpec.UNSPECIFIED;
    final int specSize = 0;
    return measureWithSpecs(view, View.MeasureSpec.makeMeasureSpec(specSize, specMode),
        View.MeasureSpec.makeMeasureSpec(specSize, specMode));
  }
  private static Point measureWithSpecs(View view, int widthHeight, int heightSpec){
      // measure overwrites the view's stored measured size, which a later layout pass may replace
      // again.
      view.measure(widthHeight, heightSpec);
    final Point requiredSize = new Point();
    requiredSize.x = view.getMeasuredWidth();
    requiredSize.y = view.getMeasuredHeight();
    return requiredSize;
  }
  @Deprecated
  public static Point getViewSize(View view){
      return getMeasuredSize(view);
  }

  /**
   * Sets the same alpha on each view rather than scaling it, so alpha compounds on screen: 0.5 on
   * both a parent and its child renders the child at 0.25.
   */
  public static void setAlphaRecursive(View view, float alpha) {
    view.setAlpha(alpha);
    if(view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      for(int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
        setAlphaRecursive(viewGroup.getChildAt(i), alpha);
      }
    }
  }
}
