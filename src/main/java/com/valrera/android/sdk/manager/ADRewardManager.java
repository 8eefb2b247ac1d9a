/*
 * Wraps an ATRewardVideoAd and feeds its events into AdVideoManager, as ADFullManager does for
 * interstitials. The reward passed on close depends on whether the ad's onReward fired during this
 * play. The instance is made lazily for the REWARD_VIDEO placement, and the protected constructor
 * lets ADRewardManager2 wire a second placement the same way.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.valrera.android.sdk.ValreRaApplication;

/**
 * The reward video placement.
 */
public class ADRewardManager extends AdVideoManager {
    private static ADRewardManager adManager;
    private final ATRewardVideoAd rewardVideoAd;
    /**
     * Set by onReward and cleared at each play start, so a close reports a reward only when this
     * play earned it.
     */
    private boolean rewarded;

    public static synchronized ADRewardManager getInstance() {
        if (adManager == null) {
            adManager = new ADRewardManager(AdID.REWARD_VIDEO, AdID.getAdID(AdID.REWARD_VIDEO));
        }
        return adManager;
    }

    protected ADRewardManager(String videoType, String placementId) {
        super(videoType);
        rewardVideoAd = new ATRewardVideoAd(ValreRaApplication.mApplication, placementId);
        rewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                onLoaded();
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                onLoadFailed();
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                // Cleared here rather than on close, so a true left by the last play can't carry
                // into this one; a close without onReward then reports false.
                rewarded = false;
                onPlayStart(atAdInfo);
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                onPlayFailed(adError.getCode());
            }

            @Override
            public void onReward(ATAdInfo atAdInfo) {
                rewarded = true;
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                onPlayOver(rewarded);
            }
        });
    }

    @Override
    protected void load() {
        rewardVideoAd.load();
    }

    @Override
    protected void show(Activity activity) {
        rewardVideoAd.show(activity);
    }

    @Override
    public ATAdStatusInfo checkAdStatus() {
        return rewardVideoAd.checkAdStatus();
    }
}
