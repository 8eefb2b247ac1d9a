/*
 * Wraps an ATInterstitial for one placement and passes its load, load failure, show, video error
 * and close events into the shared AdVideoManager flow. The single instance uses the full video id
 * from AdID. The protected constructor lets ADInterstitialManager reuse the same wiring for
 * another placement. load, show and checkAdStatus simply forward to the interstitial, so
 * AdVideoManager decides when each of them runs.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.valrera.android.sdk.ValreRaApplication;

/**
 * The full screen video placement; closing the video is its reward.
 */
public class ADFullManager extends AdVideoManager {
    /**
     * Made lazily; getInstance is synchronized, so threads calling it at once share one instance.
     */
    private static ADFullManager adManager;
    private final ATInterstitial interstitial;

    public static synchronized ADFullManager getInstance() {
        if (adManager == null) {
            adManager = new ADFullManager(AdID.FULL_VIDEO, AdID.getAdID(AdID.FULL_VIDEO));
        }
        return adManager;
    }

    protected ADFullManager(String videoType, String placementId) {
        super(videoType);
        // Built on the application rather than an activity, so it outlives any screen; an activity
        // is given only at show time.
        interstitial = new ATInterstitial(ValreRaApplication.mApplication, placementId);
        interstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                onLoaded();
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                onLoadFailed();
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                onPlayStart(atAdInfo);
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // The video error's own code becomes the error code the play listener receives.
                onPlayFailed(adError.getCode());
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                onPlayOver(true);
            }
        });
    }

    @Override
    protected void load() {
        interstitial.load();
    }

    @Override
    protected void show(Activity activity) {
        interstitial.show(activity);
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        return interstitial.checkAdStatus();
    }
}
