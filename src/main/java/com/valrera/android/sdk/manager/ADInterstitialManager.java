/*
 * Reuses ADFullManager's ATInterstitial wiring under its own singleton, with the INTERSTITIAL type
 * and placement id from AdID. The private constructor leaves getInstance as the only way in, and
 * showInterstitial is just showVideo under another name.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * The interstitial placement, played as the full video is.
 */
public class ADInterstitialManager extends ADFullManager {
    private static ADInterstitialManager adManager;

    public static synchronized ADInterstitialManager getInstance() {
        if (adManager == null) {
            adManager = new ADInterstitialManager();
        }
        return adManager;
    }

    private ADInterstitialManager() {
        super(AdID.INTERSTITIAL, AdID.getAdID(AdID.INTERSTITIAL));
    }

    public void showInterstitial(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener) {
        showVideo(activity, adData, listener);
    }
}
