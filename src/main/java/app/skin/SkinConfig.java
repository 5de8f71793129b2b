/*
 * Global skin defaults. useSkin is the fallback that SkinView reads from the layout attribute, and
 * Dimens computes two pixel sizes when the nested class first loads.
 */
package app.skin;

import com.android.jalvirex.framework.utils.DimenUtils;

public final class SkinConfig {
    public static boolean useSkin = true;

    public static final class Dimens {
        public static final int spacing4Px = DimenUtils.getDimensionPixelSize(app.resources.Dimens.DP_4PX);
        public static final int spacing36Px = DimenUtils.getDimensionPixelSize(app.resources.Dimens.DP_36PX);
    }
}
