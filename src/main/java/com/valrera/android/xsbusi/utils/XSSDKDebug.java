/*
 * Sends SDK error messages, with an optional exception and its stack trace, to Logcat under the
 * XSSDK tag.
 */
package com.valrera.android.xsbusi.utils;

import android.util.Log;

public class XSSDKDebug {
    private static final String TAG = "XSSDK";

    public static void onError(String msg) {
        Log.e(TAG, msg);
    }

    public static void onError(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
