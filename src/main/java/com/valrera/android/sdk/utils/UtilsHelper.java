/*
 * Gives the device model name that the system reports in Build.MODEL.
 */
package com.valrera.android.sdk.utils;

import android.os.Build;

public class UtilsHelper {
    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
