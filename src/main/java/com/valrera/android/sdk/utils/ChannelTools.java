/*
 * Reads string settings from the application's manifest meta-data; both the channel and, in
 * HttpRequestHelper, the server base URL come from here.
 */
package com.valrera.android.sdk.utils;

import android.app.Application;
import android.content.pm.PackageManager;

import com.valrera.android.sdk.ValreRaApplication;

public class ChannelTools {
    public static String getChannel() {
        return getMetaData("CHANNEL");
    }

    /**
     * A meta-data setting of the manifest's application; null when it is missing.
     */
    public static String getMetaData(String key) {
        try {
            Application application = ValreRaApplication.mApplication;
            return application.getPackageManager().getApplicationInfo(application.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (Exception e) {
            return null;
        }
    }
}
