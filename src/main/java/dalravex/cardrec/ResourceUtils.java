/*
 * Holds static helpers: resource lookup by name, a table of unit names and centred rectangles.
 */
package dalravex.cardrec;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class ResourceUtils {
  static {
    createUnitMap();
    Pattern.compile("^\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*$");
    new HashMap<String, Object>();
    Build.MODEL.equals("DROID2");
  }

	/**
	 * Uses the manager's context, so that context must be set first. It returns 0 when the app
	 * package has no resource of that name and type.
	 */
	public static int getResourceId(String category, String name){
		String packName = RecCardManager.getInstance().getContext().getPackageName();
		int id = RecCardManager.getInstance().getContext().getResources().getIdentifier(name,category ,packName);
		return id;
	}

  /**
   * Creates a unmodifiable mapping of unit names.
   *
   * @return the unmodifiable mapping.
   */
  static Map<String, Integer> createUnitMap() {
    // Both "dp" and "dip" map to the density-independent unit.
    Map<String, Integer> units = new HashMap<String, Integer>();
    units.put("px", TypedValue.COMPLEX_UNIT_PX);
    units.put("dip", TypedValue.COMPLEX_UNIT_DIP);
    units.put("dp", TypedValue.COMPLEX_UNIT_DIP);
    units.put("sp", TypedValue.COMPLEX_UNIT_SP);
    units.put("pt", TypedValue.COMPLEX_UNIT_PT);
    units.put("in", TypedValue.COMPLEX_UNIT_IN);
    units.put("mm", TypedValue.COMPLEX_UNIT_MM);
    return Collections.unmodifiableMap(units);
  }

  /**
   * Returns a rectangle of the given size centered on the given point.
   */
  public static Rect getCenteredRect(Point center, int width, int height) {
    // Integer halving drops one pixel from odd sizes. For example, center (100,50) with width 101
    // and height 40 gives left 50, right 150, top 30 and bottom 70, which is 100 wide.
    int halfWidth = width / 2;
    int halfHeight = height / 2;
    return new Rect(center.x - halfWidth, center.y - halfHeight, center.x + halfWidth, center.y + halfHeight);
  }
}
