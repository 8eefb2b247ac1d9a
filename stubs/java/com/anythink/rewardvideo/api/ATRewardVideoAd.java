package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/** Stand-in for TopOn's reward video ad: loads through ATSDK, show() plays the ad through, a video of one second. */
public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean loading;
    private ATAdInfo ready;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        loading = true;
        ATSDK.load(placementId, info -> {
            loading = false;
            ready = info;
            if (info != null) {
                listener.onRewardedVideoAdLoaded();
            } else {
                listener.onRewardedVideoAdFailed(new AdError("4001"));
            }
        });
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(loading, ready);
    }

    /**
     * The activity is ignored and nothing appears on screen in this stub, unlike TopOn's show,
     * which plays the video over that activity; here only the callbacks fire: start, then one
     * second later the reward and the close.
     */
    public void show(Activity activity) {
        ATAdInfo info = ready;
        ready = null;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (info == null) {
                listener.onRewardedVideoAdPlayFailed(new AdError("4003"), null);
                return;
            }
            listener.onRewardedVideoAdPlayStart(info);
            handler.postDelayed(() -> {
                if (!ATSDK.SKIPPED.contains(placementId)) {
                    listener.onReward(info);
                }
                listener.onRewardedVideoAdClosed(info);
            }, 1000);
        });
    }
}
