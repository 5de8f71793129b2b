/*
 * Lazily created singleton over a private SharedPreferences file named "CustomDataHelper".
 * getInstance is synchronized, so only one helper is ever built. Reads return -1 for missing keys,
 * and writes go through apply().
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于SharedPreferences的封装
 */
public class CustomDataHelper {

    private static CustomDataHelper helper;
    /**
     * Static and assigned only by the constructor, so it reflects the Context passed to the first
     * getInstance call.
     */
    private static SharedPreferences prefs;


    private CustomDataHelper(Context context) {
        prefs = context.getSharedPreferences("CustomDataHelper", Context.MODE_PRIVATE);
    }

    /**
     * Once the helper exists, the context argument of later calls is ignored.
     */
    public static synchronized CustomDataHelper getInstance(Context context) {
        if (helper == null) {
            helper = new CustomDataHelper(context);
        }
        return helper;
    }

    /**
     * 获取int类型
     *
     * @param key 键
     * @return 值，不存在时为-1
     */
    public int getInt(String key) {
        if (prefs != null) {
            return prefs.getInt(key, -1);
        } else {
            return -1;
        }
    }


    /**
     * 存数据：String类型
     *
     * @param key 键
     * @param item 值
     */
    public void putString(String key, String item) {
        if (prefs != null) {
            // apply() updates the in-memory values at once and writes to disk in the background,
            // so no write failure reaches the caller.
            prefs.edit().putString(key, item).apply();
        }
    }


    /**
     * 存数据：int类型
     *
     * @param key 键
     * @param item 值
     */
    public void putInt(String key, int item) {
        if (prefs != null) {
            prefs.edit().putInt(key, item).apply();
        }
    }
}
