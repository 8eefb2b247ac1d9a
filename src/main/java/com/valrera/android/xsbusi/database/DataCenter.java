/*
 * Static string getters and setters over the xsbusi_data preferences file, kept apart from the
 * sdk's common preferences. XSBusi.context must be set before any call.
 */
package com.valrera.android.xsbusi.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.xsbusi.XSBusi;

/**
 * The services' storage: one SharedPreferences file.
 */
public class DataCenter {
    private static SharedPreferences preferences() {
        return XSBusi.context.getSharedPreferences("xsbusi_data", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply, so the write reaches disk in the background.
        preferences().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
