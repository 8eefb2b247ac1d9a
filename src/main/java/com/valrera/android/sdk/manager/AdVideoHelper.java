/*
 * Coordinates preloading and selection of the video ad managers. onGameStart keeps the main
 * activity weakly and starts a load for every format, including the banner. getAdVideoService
 * picks a manager per request: non-reward types go to the full-screen manager, and reward requests
 * go to the primary reward manager when bidding is off. With bidding on, the ready ads' eCPM
 * values from the two reward managers and the full-screen manager are compared. ADBannerManager
 * also reads mainActivity.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;

public class AdVideoHelper {
    public static final String FULL_VIDEO = "full_video";
    public static final String REWARD_VIDEO = "reward_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    public static final String BANNER_AD = "banner";

    private static AdVideoHelper adVideoHelper;
    /**
     * A weak reference keeps the activity collectable; getAdVideoService returns null before
     * onGameStart or once it is collected.
     */
    public static WeakReference<Activity> mainActivity;

    public static synchronized AdVideoHelper getInstance() {
        if (adVideoHelper == null) {
            adVideoHelper = new AdVideoHelper();
        }
        return adVideoHelper;
    }

    public void onSplashReady(Activity main) {
        ADRewardManager.getInstance().loadRewardAd(main, null);
    }

    public void onGameStart(Activity main) {
        mainActivity = new WeakReference<>(main);
        ADRewardManager.getInstance().loadRewardAd(main, null);
        ADFullManager.getInstance().loadRewardAd(main, null);
        ADRewardManager2.getInstance().loadRewardAd(main, null);
        ADInterstitialManager.getInstance().loadRewardAd(main, null);
        ADNativeManager.getInstance().loadRewardAd(main, null);
        ADBannerManager.getInstance().loadBannerAd(main);
        XSAdSdk.onGameStart();
    }

    public IAdVideoService getAdVideoService(AdData data) {
        if (mainActivity != null && mainActivity.get() != null) {
            try {
                if (REWARD_VIDEO.equals(data.getType())) {
                    if (!ServiceManager.getService(InitConfigService.class).isBiddingOpen()) {
                        return ADRewardManager.getInstance();
                    }
                    IAdVideoService rewardManager = ADRewardManager.getInstance();
                    ADRewardManager2 rewardManager2 = ADRewardManager2.getInstance();
                    ADFullManager fullManager = ADFullManager.getInstance();

                    double rewardEcpm = getEcpm(rewardManager);
                    double rewardEcpm2 = getEcpm(rewardManager2);
                    double fullManagerCpm = getEcpm(fullManager);

                    // If neither reward manager has a ready ad, the primary one is used even when
                    // a full-screen ad is ready.
                    if (rewardEcpm == 0 && rewardEcpm2 == 0) {
                        return rewardManager;
                    }
                    // Ties favour the primary reward manager. Example: eCPM 5, 8 and 6 picks the
                    // second reward manager and clears the primary's play state; 5, 3 and 6 fails
                    // both checks and picks the full-screen manager.
                    if (rewardEcpm >= rewardEcpm2) {
                        if (rewardEcpm >= fullManagerCpm) {
                            return rewardManager;
                        }
                    }
                    if (rewardEcpm2 >= rewardEcpm) {
                        if (rewardEcpm2 >= fullManagerCpm) {
                            rewardManager.clearPlay();
                            return rewardManager2;
                        }
                    }
                    rewardManager.clearPlay();
                    return fullManager;
                } else {
                    return ADFullManager.getInstance();
                }
            } catch (Exception e) {
                XSSDKDebug.onError("ERROR_GETADSERVICE:" + JSON.toJSONString(data));
                return null;
            }
        }
        return null;
    }

    /**
     * Returns the top ready ad's eCPM; otherwise 0, and when the ad is neither ready nor loading
     * it also calls preLoad, so comparing values can start new loads.
     */
    private double getEcpm(IAdVideoService videoService) {
        ATAdStatusInfo statusInfo = videoService.checkAdStatus();
        if (statusInfo != null) {
            if (statusInfo.isReady() && statusInfo.getATTopAdInfo() != null) {
                ATAdInfo atAdInfo = statusInfo.getATTopAdInfo();
                return atAdInfo.getEcpm();
            } else if (!statusInfo.isReady() && !statusInfo.isLoading()) {
                videoService.preLoad();
            }
        }
        return 0;
    }
}
