package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** Stand-in for TopOn's interstitial (and full screen video) ad: loads through ATSDK, show() plays it through, for one second. */
public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean loading;
    private ATAdInfo ready;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        loading = true;
        ATSDK.load(placementId, info -> {
            loading = false;
            ready = info;
            if (info != null) {
                listener.onInterstitialAdLoaded();
            } else {
                listener.onInterstitialAdLoadFail(new AdError("4001"));
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready);
    }

    /**
     * The activity is ignored and nothing appears on screen in this stub, unlike TopOn's show,
     * which displays the ad over that activity; here only the show callback fires, with the close
     * one second later.
     */
    public void show(Activity activity) {
        ATAdInfo info = ready;
        ready = null;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (info == null) {
                listener.onInterstitialAdVideoError(new AdError("4003"));
                return;
            }
            listener.onInterstitialAdShow(info);
            handler.postDelayed(() -> listener.onInterstitialAdClose(info), 1000);
        });
    }
}
