/*
 * Switches status bar icons between dark and light. Below API 23 it writes a Meizu-specific flag
 * into the window attributes through reflection. From API 23 it toggles the light-status-bar
 * system UI flag on the decor view and sets a transparent status bar color through a reflected
 * field. The static initializer resolves that field and that flag once. If a lookup fails, the
 * field stays null and the flag stays 0, and the step that uses them changes nothing.
 */
package app.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class StatusBarLightMode {

    static {
        // Each lookup is caught on its own, so one failure does not stop the later ones, and class
        // loading still succeeds.
        try {
            Activity.class.getMethod("setStatusBarDarkIcon", int.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            Activity.class.getMethod("setStatusBarDarkIcon", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            statusBarColorField = WindowManager.LayoutParams.class.getField("statusBarColor");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            // getInt(null) reads the static constant from View.
            lightStatusBarFlag = View.class.getField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR").getInt(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改魅族状态栏字体颜色
     */
    private static boolean setMeizuLightStatusBar(Window window, boolean dark) {
        boolean result = false;

        // Returns true only when both hidden fields were found and written back; a null window or
        // any reflection failure leaves the window unchanged and returns false.
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field meizuStatusBarIcon = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");

                meizuStatusBarIcon.setAccessible(true);
                meizuFlags.setAccessible(true);
                int iconvalue = meizuStatusBarIcon.getInt(null);
                // meizuFlags is read from this window's attributes; the icon constant is ORed in
                // for dark icons and masked out otherwise.
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= iconvalue;
                } else {
                    value &= ~iconvalue;
                }
                meizuFlags.setInt(lp, value);
                // The attributes must be set back on the window for the change to apply.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                Log.e("StatusBarCompat", "setFlymeStatusBarLightMode: failed");
            }
        }

        return result;
    }

    /**
     * Keeps the value set by the static block because it has no initializer; adding '= null' here,
     * or '= 0' to lightStatusBarFlag, would overwrite it, since static initializers run in text
     * order.
     */
    private static Field statusBarColorField;


    private static void applyStatusBarColor(Window window, int color) {
        WindowManager.LayoutParams windowLp = window.getAttributes();
        if (statusBarColorField != null) {
            try {
                int oldColor = statusBarColorField.getInt(windowLp);
                // Writes and reapplies the attributes only when the color differs, avoiding a
                // redundant setAttributes call.
                if (oldColor != color) {
                    statusBarColorField.set(windowLp, color);
                    window.setAttributes(windowLp);
                }

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private static int lightStatusBarFlag;

    private static void applyLightStatusFlag(View view, boolean dark) {
        // Keeps all other visibility bits; with lightStatusBarFlag 0 the value is unchanged.
        int vis = view.getSystemUiVisibility();
        if (dark) {
            vis |= lightStatusBarFlag;
        } else {
            vis &= ~lightStatusBarFlag;
        }

        view.setSystemUiVisibility(vis);
    }

    /**
     * 6.0
     *
     * 设置字符风格
     * @param window 当前的Window
     * @param black 是否是黑色的字体
     */
    public static void setLightStatusBar(Window window, boolean black) {
        // Every device below API 23 takes the Meizu path, and its result is ignored.
        if (Build.VERSION.SDK_INT < 23) {
            setMeizuLightStatusBar(window, black);
            return;
        }
        View decorView = window.getDecorView();
        if (decorView != null) {
            applyLightStatusFlag(decorView, black);
            // The transparent color is applied after the icon flag is set.
            applyStatusBarColor(window, Color.TRANSPARENT);
        }
    }
}
