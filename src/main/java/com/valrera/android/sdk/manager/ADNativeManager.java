/*
 * Holds one ATNative for the native ad placement and starts its loads. A failed load is logged to
 * XSSDKDebug with its error code; a successful one does nothing here.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

/**
 * Preloads the native ad placement.
 */
public class ADNativeManager {
    private static ADNativeManager adManager;
    /**
     * Created along with the singleton on the application context, so it lives as long as the
     * process.
     */
    private final ATNative atNative = new ATNative(ValreRaApplication.mApplication,
            AdID.getAdID(AdID.NATIVE_AD), new ATNativeNetworkListener() {
        @Override
        public void onNativeAdLoaded() {
        }

        @Override
        public void onNativeAdLoadFail(AdError adError) {
            // The prefix lets the error log tell native load failures apart.
            XSSDKDebug.onError("ERROR_NATIVE_LOAD:" + adError.getCode());
        }
    });

    public static synchronized ADNativeManager getInstance() {
        if (adManager == null) {
            adManager = new ADNativeManager();
        }
        return adManager;
    }

    public void loadRewardAd(Activity activity, XSAdSdk.OnAdShowListner listener) {
        // Each call asks ATNative for a new ad; the result arrives in the network listener above,
        // not in the listener passed here.
        atNative.makeAdRequest();
    }
}
