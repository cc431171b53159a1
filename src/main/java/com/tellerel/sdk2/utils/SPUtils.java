/*
 * Reads and writes strings in one private preferences file shared by every SPUtils instance.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    public static final String KYZH_VERSION = "kyzh_version";
    public static final String KYZH_APPNAME = "kyzh_appname";
    public static final String KYZH_TOKEN = "kyzh_token";

    private final SharedPreferences sp;

    public SPUtils(Context context) {
        sp = context.getSharedPreferences("kyzh_sdk", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        sp.edit().putString(key, value).apply();
    }
}
