/*
 * Resolves color and drawable resources by name within a given Resources object and package name.
 * Each lookup appends "_" and the suffix when the suffix is non-empty, maps the name to an id with
 * getIdentifier, and the getters return transparent or null when the resource is missing.
 */
package skin.plugin;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Description 资源查找包装类,因为需要加载插件，所以需要单独写一个ResourceLookUp委托类，对Resources进行代理
 */
public class ResourceLookup {
    /**
     * 资源后缀
     */
    private String suffix;
    private Resources resources;
    private String packageName;

    public ResourceLookup(Resources resources, String packageName, String suffix) {
        this.resources = resources;
        this.packageName = packageName;
        // A null suffix is stored as empty, so applySuffix then leaves names unchanged.
        this.suffix = suffix == null ? "" : suffix;
    }

    private String applySuffix(String resName) {
        // For example, the name "bg" with the suffix "night" becomes "bg_night".
        return !TextUtils.isEmpty(suffix) ? resName + "_" + suffix : resName;
    }

    /**
     * 获取颜色资源，做了异常捕获处理
     */
    public int getColor(String resName) {
        int colorId;
        try {
            colorId = resources.getColor(getColorId(resName));
        } catch (Resources.NotFoundException e) {
            // 资源没找到的情况，返回透明色
            colorId = Color.TRANSPARENT;
        }

        return colorId;
    }


    public int getColorId(String resName) {
        String aliasName = applySuffix(resName);

        // getIdentifier returns 0 when the name is not found, and getColor and getDrawable with id
        // 0 throw the NotFoundException that the callers above catch.
        return resources.getIdentifier(aliasName, "color", packageName);
    }

    public Drawable getDrawable(String resName) {
        Drawable drawable;
        try {
            drawable = resources.getDrawable(getDrawableId(resName));
        } catch (Resources.NotFoundException e) {
            // 资源没找到的情况，返回空
            drawable = null;
        }

        return drawable;
    }

    public int getDrawableId(String resName) {
        String aliasName = applySuffix(resName);

        return resources.getIdentifier(aliasName, "drawable", packageName);
    }
}
