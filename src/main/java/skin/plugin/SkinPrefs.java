/*
 * Persists the skin configuration as one JSON string in the default shared preferences, under a
 * single key that loadConfig reads and clearSkin blanks.
 */
package skin.plugin;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.jalvirex.framework.utils.JsonUtils;

/**
 * Description 插件化配置存储类
 */
public class SkinPrefs {
    private static final String PREFS_SKIN_PLUGIN = "skin_plugin_pref";

    public static void clearSkin(Context context) {
        // Writes an empty string rather than removing the key; loadConfig treats an empty value
        // and a missing one alike and returns null.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString(PREFS_SKIN_PLUGIN, "")
                .apply();
    }

    public static SkinConfig loadConfig(Context context) {
        String strJson = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREFS_SKIN_PLUGIN, null);

        // 如果config配置不存在,不加载config
        if (TextUtils.isEmpty(strJson)) {
            return null;
        }

        SkinConfig config = JsonUtils.fromJson(strJson, SkinConfig.class);

        return config;
    }
}
