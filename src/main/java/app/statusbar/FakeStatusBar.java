/*
 * Colors or clears the status bar of a window across API levels. On Lollipop and later the
 * window's own status bar color is set. On KitKat the status bar is made translucent, and a plain
 * View of status-bar height with a fixed id is added to the decor view and reused on later calls.
 * Each color is first darkened by an alpha value through blendColor.
 */
package app.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.resources.IdRes;

public class FakeStatusBar {
    private static final int fakeStatusBarViewId = IdRes.statusbarutil_fake_status_bar_view;

    /**
     * Darkens color1 toward black by color2/255 and forces full opacity; color2 of 0 returns
     * color1 unchanged. Example: 0x00C864 with 51 scales each channel by 0.8, giving 0xFF00A050.
     */
    private static int blendColor(int color1, int color2) {
        if (color2 == 0) {
            return color1;
        }
        float r = 1 - (color2 / 255f);
        double red = (color1 >> 16 & 0xff) * r;
        double green = (color1 >> 8 & 0xff) * r;
        double blue = (color1& 0xff) * r;
        color1 = 0xff << 24 | ((int) (red + 0.5)) << 16 | ((int) (green + 0.5)) << 8 | (int) (blue + 0.5);
        return color1;
    }

    private static View createFakeStatusBarView(Context context, int color, int alpha) {
        View root = new View(context);
        // The height comes from the framework dimen status_bar_height, so the view covers the
        // status bar area.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        root.setLayoutParams(lp);
        root.setBackgroundColor(blendColor(color, alpha));
        root.setId(fakeStatusBarViewId);
        return root;
    }

    private static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static void setStatusBarColor(Window window, int color, int alpha) {
        // System bar backgrounds must be drawn and the translucent flag cleared for
        // setStatusBarColor to take effect. Below KitKat neither branch runs and the window is
        // left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(blendColor(color, alpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup root = (ViewGroup) window.getDecorView();
            // Looked up by id so repeated calls recolor one view rather than stacking new ones; a
            // view set to GONE is shown again.
            View statusView = root.findViewById(fakeStatusBarViewId);
            if (statusView != null) {
                if (statusView.getVisibility() == View.GONE) {
                    statusView.setVisibility(View.VISIBLE);
                }
                statusView.setBackgroundColor(blendColor(color, alpha));
            } else {
                // The new view is appended as the last child of the decor view.
                root.addView(createFakeStatusBarView(window.getContext(), color, alpha));
            }
        }
    }

    public static void setStatusBarColorSimple(Window window, int color) {
        // Alpha 0 makes blendColor return the color unchanged.
        setStatusBarColor(window, color, 0);
    }

    /**
     * activity透明化
     */
    public static void setTransparentStatusBar(Activity activity) {
        // Returns without changes below KitKat, where the translucent status flag does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setTranslucentActivity(activity);
    }

    @TargetApi(19)
    private static void setTranslucentActivity(Activity activity) {
        setTranslucentWindow(activity.getWindow());
    }

    @TargetApi(19)
    private static void setTranslucentWindow(Window window) {
        // Lollipop and later: content is laid out behind the status bar, which is painted
        // transparent. KitKat: only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
