/*
 * Replaces a color's alpha while keeping red, green and blue; for example, fraction 0.5 gives
 * alpha (int) 127.5 = 127.
 */
package app.ui.animation;

import android.graphics.Color;

public class ColorUtils {
  public static int withAlphaFraction(float fraction, int color) {
    return withAlpha((int) (fraction * 0xFF), color);
  }

  public static int withAlpha(int a, int color) {
    final int r = Color.red(color);
    final int g = Color.green(color);
    final int b = Color.blue(color);
    return Color.argb(a, r, g, b);
  }
}
