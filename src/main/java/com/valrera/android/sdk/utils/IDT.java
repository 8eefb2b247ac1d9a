/*
 * init must run before getDeviceID can be relied on; until then getDeviceID returns null. The id
 * lives in the common preferences file under its own key, so clearing app data makes a new one.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valrera.android.sdk.ValreRaApplication;

import java.util.UUID;

/**
 * A device id made once and kept.
 */
public class IDT {
    private static final String KEY_IDT = "idt";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(ValreRaApplication.COMMON_SHARE, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (getDeviceID(context) == null) {
            // commit writes to disk before it returns, so the id survives even if the process dies
            // right after.
            preferences(context).edit().putString(KEY_IDT, UUID.randomUUID().toString()).commit();
        }
    }

    public static String getDeviceID(Context context) {
        return preferences(context).getString(KEY_IDT, null);
    }
}
