package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** Stand-in for TopOn's native ad loader: makeAdRequest() loads through ATSDK. */
public class ATNative {
    private final String placementId;
    private final ATNativeNetworkListener listener;

    /**
     * The context is ignored, unlike TopOn's ATNative, which loads with it.
     */
    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void makeAdRequest() {
        ATSDK.load(placementId, info -> {
            if (info != null) {
                listener.onNativeAdLoaded();
            } else {
                listener.onNativeAdLoadFail(new AdError("4001"));
            }
        });
    }
}
