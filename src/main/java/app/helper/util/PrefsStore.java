/*
 * Stores string and long values by key in one private SharedPreferences file, which is fetched
 * afresh from the given Context on each call.
 */
package app.helper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好存储，所有值保存在同一个文件中
 */
public class PrefsStore {
    /**
     * The tests read this same file name to check that nothing was stored.
     */
    private static final String FILE_NAME = "pay_sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() saves to disk in the background, while a read made right after already sees the
        // new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
