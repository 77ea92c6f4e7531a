/*
 * Thin wrappers that read and write one key in a named private SharedPreferences file, such as the
 * P_F_PRI file RealNameVerifyDialog writes.
 */
package com.dranodex.clsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesUtil {

    private static SharedPreferences get(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return get(context, file).getBoolean(key, defValue);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a get right after it
     * sees the new value even before it is saved.
     */
    public static void putBoolean(Context context, String file, String key, boolean value) {
        get(context, file).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return get(context, file).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        get(context, file).edit().putString(key, value).apply();
    }
}
