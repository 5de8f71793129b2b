/*
 * Gathers light status bar support. The ROM kind is detected once at class load, and each enable
 * or disable call is routed to the MIUI, Flyme or API 23 method. Enabling on an unsupported device
 * falls back to a black status bar instead. The class also caches the status bar height, sizes a
 * view to it, sets translucent and immersive system UI flags, and shows dialogs under those flags.
 * initStatusBarHeight must run before getStatusBarHeight returns anything but 0.
 */
package app.statusbar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.jalvirex.framework.utils.ContextUtils;
import com.android.jalvirex.framework.utils.RomUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 注意：
     * 本类是为支持亮色主题所需要的方法都放在一起，亮色功能代码都在一起
     */
    private static int statusBarType;

    // 1：小米，2：魅族，3：Android 6.0及以上
    static {
        // Checked in this order, so a MIUI device on API 23 or later gets type 1, not 3. The type
        // stays 0 when nothing matches, and hasLightModeSupport then reports false.
        if (RomUtils.isMiui()) {
            statusBarType = 1;
        } else if (RomUtils.isFlyme()) {
            statusBarType = 2;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            statusBarType = 3;
        }
    }

    public static boolean hasLightModeSupport() {
        return statusBarType != 0;
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    //关于状态栏高度的方法
    private static int statusBarHeight;

    /**
     * Value cached by initStatusBarHeight; 0 until it runs, and 0 below KitKat.
     */
    public static int getStatusBarHeight() {
        return statusBarHeight;
    }

    public static void initStatusBarHeight() {
        statusBarHeight = 0;
        if (isKitKatOrAbove()) {
            // Cached from getStatusBarHeightDp, whereas setViewHeightToStatusBar reads
            // getStatusBarHeight at call time.
            statusBarHeight = com.android.jalvirex.framework.utils.StatusBarUtils.getStatusBarHeightDp(ContextUtils.getContext().getApplicationContext());
        }
    }

    public static void setViewHeightToStatusBar(View root, boolean shouldSet) {
        if (!shouldSet) {
            return;
        }
        if (isKitKatOrAbove()) {
            int top = com.android.jalvirex.framework.utils.StatusBarUtils.getStatusBarHeight(ContextUtils.getContext());
            // root must already have layout params; their height is changed and set back so the
            // view picks up the new size.
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            lp.height = top;
            root.setLayoutParams(lp);
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        FakeStatusBar.setTransparentStatusBar(activity);
    }

    /**
     * 魅族机型，可以代码修改字体颜色
     */
    private static void setLightModeCompat(Window window, boolean darkText) {
        // Flyme devices go through StatusBarLightMode, which below API 23 uses its Meizu
        // reflection path.
        StatusBarLightMode.setLightStatusBar(window, darkText);
    }

    private static void setTranslucentFlags(View root) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int tintflag = root.getSystemUiVisibility();
            // Adds stable, fullscreen and hide-navigation layout flags, hides both bars with
            // sticky immersion, and keeps any flags already set.
            tintflag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            root.setSystemUiVisibility(tintflag);
        }
    }

    public static void setTranslucentStatus(Window window) {
        setTranslucentFlags(window.getDecorView());
    }

    /**
     * 设置小米亮色状态栏
     */
    private static boolean setMiuiLightMode(Window window, boolean dark) {
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // MIUI's extra LayoutParams class and dark-mode constant are looked up by name; on
                // failure the trace is printed and the API 23 step below still runs.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // setExtraFlags(value, mask): dark passes the constant as the value to set it,
                // otherwise 0 to clear it, both under the same mask.
                extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On API 23 or later, MIUI also gets the 0x2000 bit set or cleared in the decor view's
            // system UI visibility, with other bits kept.
            if (Build.VERSION.SDK_INT >= 23) {
                if (dark) {
                    int oldFlags = window.getDecorView().getSystemUiVisibility();
                    int newFlags = oldFlags | 0x2000;
                    window.getDecorView().setSystemUiVisibility(newFlags);
                } else {
                    int oldFlags = window.getDecorView().getSystemUiVisibility();
                    int newFlags = oldFlags & (~0x2000);
                    window.getDecorView().setSystemUiVisibility(newFlags);
                }
            }
        }
        return false;
    }

    /*****************************设置机型功能*****************************/

    private static boolean setMarshmallowLightMode(Window window, boolean dark) {
        // Returns true only on API 23 or later, where the bit was changed. Example: flags 0x0400
        // become 0x2400 for dark, and 0x2400 goes back to 0x0400 for light.
        if (Build.VERSION.SDK_INT >= 23) {
            if (dark) {
                int oldFlags = window.getDecorView().getSystemUiVisibility();
                int newFlags = oldFlags | 0x2000;
                window.getDecorView().setSystemUiVisibility(newFlags);
            } else {
                int oldFlags = window.getDecorView().getSystemUiVisibility();
                int newFlags = oldFlags & (~0x2000);
                window.getDecorView().setSystemUiVisibility(newFlags);
            }
            return true;
        } else {
            return false;
        }
    }

    public static void setDefaultStatusBarColor(Window window) {
        // Black with alpha 0, so it is used unchanged.
        FakeStatusBar.setStatusBarColorSimple(window, Color.BLACK);
    }

    //关闭亮色模式
    public static void disableActivityLightMode(Activity a) {
        if (a == null) {
            return;
        }
        disableWindowLightMode(a.getWindow());
    }

    public static void disableWindowLightMode(Window window) {
        if (window == null) {
            return;
        }

        // Nothing happens below KitKat or without ROM support; disabling never falls back to a
        // default color.
        if (isKitKatOrAbove()) {
            if (hasLightModeSupport()) {
                applyLightMode(window, false);
            }
        }
    }

    public static void enableActivityLightMode(Activity a) {
        if (a == null) {
            return;
        }
        enableWindowLightMode(a.getWindow());
    }

    public static void enableWindowLightMode(Window window) {
        if (window == null) {
            return;
        }

        if (isKitKatOrAbove()) {
            if (hasLightModeSupport()) {
                applyLightMode(window, true);
            } else {
                // Unsupported devices get a black status bar instead of dark icons.
                setDefaultStatusBarColor(window);
            }
        }
    }

    private static void applyLightMode(Window window, boolean flag) {
        // Dispatches on statusBarType; type 0 never arrives here because both callers check
        // hasLightModeSupport first.
        if (statusBarType == 1) {
            //小米的手机
            setMiuiLightMode(window, flag);
        } else if (statusBarType == 2) {
            setLightModeCompat(window, flag);
        } else if (statusBarType == 3) {
            setMarshmallowLightMode(window, flag);
        }
    }

    public static void setActivityLightMode(Activity activity, boolean isLightMode) {
        // Unlike the enable and disable methods, this uses the Activity before any null check, so
        // it must not be null.
        setWindowLightMode(activity.getWindow(), isLightMode);
    }

    public static void setWindowLightMode(Window window, boolean isLightMode) {
        if (isLightMode) {
            enableWindowLightMode(window);
        } else {
            disableWindowLightMode(window);
        }
    }

    public static final void showDialogWithStatusBar(boolean showStatusBar, Dialog dialog) {
        if (showStatusBar) {
            // The window is made non-focusable before show, the translucent flags are applied, and
            // only then is focus allowed back.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            setTranslucentStatus(dialog.getWindow());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            dialog.show();
        }
    }
}
