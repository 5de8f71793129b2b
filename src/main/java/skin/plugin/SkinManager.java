/*
 * Holds process-wide skin state in a singleton created on the first getInstance call. init reads
 * the saved SkinConfig; for a non-zero type it checks the package archive at the configured path
 * and builds a Resources over it. getResourceLookup serves the ResourceLookup that callers use to
 * fetch colors and drawables by name. When no config was stored or its type is 0, it instead wraps
 * the app's own resources with the config's suffix. init must run first, because both paths use
 * the stored context.
 */
package skin.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Description 插件化换肤管理类
 */
public class SkinManager {


    private SkinManager() {
        new HashMap<>();
        new ArrayList<>();
    }

    public static SkinManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private Context context;
    private ResourceLookup resourceLookup;


    private PackageInfo getPackageInfo(String skinPkgPath) {
        PackageManager packageManager = context.getPackageManager();
        // Parses the archive at that path without installing it; a null result, returned when
        // parsing fails, makes isValidPlugin reject the package.
        return packageManager.getPackageArchiveInfo(skinPkgPath, PackageManager.GET_ACTIVITIES);
    }

    private void loadPlugin(String pkgPath, String packageName, String suffix) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        AssetManager am = AssetManager.class.newInstance();
        // addAssetPath is not public API, so it is reached through reflection; any reflection
        // failure propagates to init.
        Method method = AssetManager.class.getMethod("addAssetPath", String.class);
        method.invoke(am, pkgPath);

        Resources resources = context.getResources();
        // Reuses the app's display metrics and configuration, so qualifiers such as density
        // resolve the same way as for the app.
        Resources resourcesPlugin = new Resources(am, resources.getDisplayMetrics(), resources.getConfiguration());

        resourceLookup = new ResourceLookup(resourcesPlugin, packageName, suffix);
    }

    private boolean isValidPlugin(String pkgPath, String packageName) {
        if (TextUtils.isEmpty(pkgPath) || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packageInfo = getPackageInfo(pkgPath);
        if (packageInfo == null) {
            return false;
        }
        String pluginPkgName = packageInfo.packageName;

        // The archive's declared package must match the configured name, because ResourceLookup
        // resolves identifiers under that name.
        return pluginPkgName.equals(packageName);
    }


    /**
     * 获取包装类,Skin在各个模块都经常要用到的,只要得到它就可以根据资源名称获取各个资源的package
     * 例如ResourceLookup.getColor方法
     */
    public ResourceLookup getResourceLookup() {

        // 换肤使用原始资源作为基准，因此默认类型直接使用APK中本身的Resources
        // 修改使用插件化换肤作为全局使用的Resources
        // 没找到资源，则恢复使用原始的APK中本身的Resources
        if ((skinConfig == null || skinConfig.type == 0) && resourceLookup == null) {
            String suffix = skinConfig == null ? "" : skinConfig.getSuffix();
            resourceLookup = new ResourceLookup(context.getResources(), context.getPackageName(), suffix);
        }

        return resourceLookup;
    }

    /**
     * Description 加载插件
     */
    public void init(Context context) {
        // Keeps the application context, so the singleton does not hold a reference to the
        // activity passed in.
        this.context = context.getApplicationContext();

        // 加载配置，只存入Preference中永久保留
        SkinConfig skinConfig = SkinPrefs.loadConfig(this.context);
        if (skinConfig == null) {
            return;
        }

        String pkgPath = skinConfig.getPluginPath();
        String packageName = skinConfig.getPackageName();
        String suffix = skinConfig.getSuffix();

        // 类型0使用APK本身的资源，不加载插件
        if (skinConfig.type == 0) {
            // Stores the config without building a lookup; getResourceLookup creates the
            // app-resource lookup with this suffix on first use.
            this.skinConfig = skinConfig;
            return;
        }

        if (!isValidPlugin(pkgPath, packageName)) {
            return;
        }

        try {
            loadPlugin(pkgPath, packageName, suffix);
        } catch (Exception e) {
            // Blanks the saved config, so the next init reads an empty string and returns early.
            SkinPrefs.clearSkin(this.context);
            e.printStackTrace();
            return;
        }

        // Set only after a successful load, so isSkinLoaded stays false for an invalid or failing
        // package.
        this.skinConfig = skinConfig;
    }

    private static class SingletonHolder {
        static SkinManager INSTANCE = new SkinManager();
    }

    private SkinConfig skinConfig;

    public boolean isSkinLoaded() {
        return skinConfig != null;
    }
}
