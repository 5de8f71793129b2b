/*
 * Resolves colors, drawables and drawable ids either straight from the app's resources or, when
 * isSkin is set, from the skin that SkinManager has loaded. The skin path turns an app id into its
 * full resource name with getResourceName and looks that name up in the skin. It falls back to the
 * app resource when no skin is loaded or getResourceName throws NotFoundException. The static
 * initializer runs preloadSkinResources once, the first time the class is used.
 */
package app.ui.skin;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.android.jalvirex.framework.utils.ContextUtils;

import skin.plugin.SkinManager;

/**
 * 说明：皮肤资源
 */
public class SkinResources {
    static {
        // Runs during class initialization, so the first call to any method here waits for these
        // six lookups, and an exception thrown by them makes class initialization fail.
        preloadSkinResources();
    }

    public static int getColor(int colorId, boolean isSkin) {
        if (isSkin) {
            return getSkinColor(colorId);
        } else {
            // A NotFoundException here is not caught and reaches the caller, unlike
            // getDrawableFromApp, which returns null.
            return ContextUtils.getContext().getResources().getColor(colorId);
        }
    }

    public static Drawable getDrawable(int drawableId, boolean isSkin) {
        if (isSkin) {
            return getSkinDrawable(drawableId);
        } else {
            return getDrawableFromApp(drawableId);
        }
    }

    public static Drawable getDrawableFromApp(int drawableId) {
        try {
            return ContextUtils.getContext().getResources().getDrawable(drawableId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getSkinColor(int colorId) {
        if (SkinManager.getInstance().isSkinLoaded()) {
            try {
                // getResourceName returns the full package:type/entry form, and that whole string
                // is what the skin lookup receives.
                String colorName = ContextUtils.getContext().getResources().getResourceName(colorId);
                int skinColorId = SkinManager.getInstance().getResourceLookup().getColor(colorName);
                return skinColorId;
            } catch (Resources.NotFoundException e) {
            }
        }
        return ContextUtils.getContext().getResources().getColor(colorId);
    }

    public static Drawable getSkinDrawable(int drawableId) {
        if (SkinManager.getInstance().isSkinLoaded()) {
            try {
                String drawableName = ContextUtils.getContext().getResources().getResourceName(drawableId);
                Drawable skinDrawable = SkinManager.getInstance().getResourceLookup().getDrawable(drawableName);
                return skinDrawable;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return getDrawableFromApp(drawableId);
    }

    public static int getSkinResourceId(int resId) {
        if (SkinManager.getInstance().isSkinLoaded()) {
            try {
                String drawableName = ContextUtils.getContext().getResources().getResourceName(resId);
                // Gives the skin's id for the same name, or resId unchanged when no skin is loaded
                // or the name cannot be found.
                int skinResourceId = SkinManager.getInstance().getResourceLookup().getDrawableId(drawableName);
                return skinResourceId;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        return resId;
    }

    public static void preloadSkinResources() {
        SkinManager.getInstance().getResourceLookup().getColor("skin_font_strong");
        SkinManager.getInstance().getResourceLookup().getColor("skin_font_middle");
        SkinManager.getInstance().getResourceLookup().getColor("skin_font_weak");

        SkinManager.getInstance().getResourceLookup().getColor("skin_bg_card");
        SkinManager.getInstance().getResourceLookup().getColor("skin_bg_line");
        SkinManager.getInstance().getResourceLookup().getColor("skin_main_vi");
    }
}
