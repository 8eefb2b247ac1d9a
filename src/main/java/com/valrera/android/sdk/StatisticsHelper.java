/*
 * Starts statistics tracking by handing off to TrackingIOHelper.
 */
package com.valrera.android.sdk;

import android.app.Application;

import com.valrera.android.sdk.manager.TrackingIOHelper;

public class StatisticsHelper {
    public static void init(Application application) {
        TrackingIOHelper.init();
    }
}
