/*
 * Routes the game's ad requests to interstitial or video ad services, applies per-type cooldowns,
 * and reports each stage to the game bridge and as analytics events. The JSON entry point builds
 * an AdData and a callback that echoes the request JSON under ad_play, ad_over or ad_error.
 * checkAdCD decides whether an ad may run, using three static timestamps taken from
 * elapsedRealtime. Video ads get a listener that fires timeout unless play starts, a reward
 * arrives, or a counted error occurs within five seconds. Banners go into a full-screen layout
 * that onGameStart adds to the main activity's content view, and that layout is held only weakly.
 */
package com.valrera.android.xsbusi;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.ADBannerManager;
import com.valrera.android.sdk.manager.ADInterstitialManager;
import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.sdk.manager.IAdVideoService;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class XSAdSdk {
    /**
     * Set by onGameStart. The banner methods return early while it is null.
     */
    public static WeakReference<RelativeLayout> adContainer;
    /**
     * Milliseconds of elapsedRealtime, so wall-clock changes don't shift cooldowns. At 0 the first
     * gap is simply the seconds since boot.
     */
    private static long lastRewardPlay = 0;
    private static long lastInterShow = 0; // 上次插屏
    private static long lastFullPlay = 0; // 上次全屏视频
    // 视频失败   2005  2008
    public static final String LOADING_ERROR = "2005", LOADING_ERROR_RELOAD = "2008";

    /**
     * A Handler built with no looper argument binds to the looper of the thread that first loads
     * this class, and onGameStart's layout work runs there.
     */
    private static Handler mHandler = new Handler();

    /**
     * 游戏启动
     */
    public static void onGameStart() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) {
                        return;
                    }
                    RelativeLayout relativeLayout = new RelativeLayout(AdVideoHelper.mainActivity.get());
                    ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    );
                    View contentView = AdVideoHelper.mainActivity.get().findViewById(android.R.id.content);
                    // The cast relies on the content view being a FrameLayout. Any failure here is
                    // caught and logged as ERROR_BANNER, and adContainer stays unset.
                    FrameLayout frameLayout = (FrameLayout) contentView;
                    frameLayout.addView(relativeLayout, layoutParams);
                    adContainer = new WeakReference<>(relativeLayout);
                } catch (Exception e) {
                    XSSDKDebug.onError("ERROR_BANNER");
                }
            }
        });
    }

    public static void onGameLoadOver() {
        // Starts the full-video cooldown from load completion, then asks for a banner with source
        // -1.
        lastFullPlay = SystemClock.elapsedRealtime();
        onGameWindowShow(-1, 0);
    }

    public static void showAd(String json) {
        try {
            // optString gives "" for missing fields. Malformed JSON is swallowed here, and no
            // callback fires.
            JSONObject jsonObject = new JSONObject(json);
            AdData adData = new AdData();
            adData.setId(jsonObject.optString("ad_id"));
            adData.setType(jsonObject.optString("ad_type"));
            adData.setSource(jsonObject.optString("ad_source"));
            showAd(adData, new VideoRewardCallback() {
                @Override
                public void onAdPlay() {
                    // 广告播放
                    BridgeHelper.getBridge().XSSdkCallback("ad_play", jsonObject.toString());
                }

                @Override
                public void onAdOver() {
                    // 广告播放完成
                    BridgeHelper.getBridge().XSSdkCallback("ad_over", jsonObject.toString());
                }

                @Override
                public void onAdError() {
                    // 广告播放错误
                    BridgeHelper.getBridge().XSSdkCallback("ad_error", jsonObject.toString());
                }

                @Override
                public void onAdCD() {
                    // Unlike the other three hooks, the cooldown hook sends the serialized AdData
                    // rather than the request JSON.
                    BridgeHelper.getBridge().XSSdkCallback("ad_cd", JSON.toJSONString(adData));
                }
            });
        } catch (Exception e) {

        }
    }

    public static void showAd(final AdData adData, final VideoRewardCallback callback) {
        // A false result means checkAdCD has already answered the callback, with onAdCD or, for
        // full video, onAdOver.
        if (!checkAdCD(adData, callback)) {
            return;
        }
        // Every type other than "interstitial", including unknown ones, takes the video path.
        if ("interstitial".equals(adData.getType())) {
            showInterstitial(adData, callback);
        } else {
            // 播放视频广告
            final IAdVideoService adVideoService = AdVideoHelper.getInstance().getAdVideoService(adData);
            if (adVideoService == null) {
                XSSDKDebug.onError("ERROR_ADVIDEOSERVICE_NULL:" + JSON.toJSONString(adData));
                callback.onAdError();
                return;
            }
            showAd(adData, callback, adVideoService);
        }
    }

    private static void showInterstitial(final AdData adData, final VideoRewardCallback callback) {
        //插屏广告
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", adData.getSource());
            jsonObject.put("ad_type", adData.getType());
            // The interstitial listener has no timeout wrapper. Only adShow and error have an
            // effect.
            ADInterstitialManager.getInstance().showInterstitial(AdVideoHelper.mainActivity.get(), adData, new OnAdShowListner() {
                @Override
                public void startPlay(AdData adData) {

                }

                @Override
                public void reward(boolean isReward, AdData adData) {

                }

                @Override
                public void adShow(AdData adData) {
                    try {
                        // The interstitial cooldown counts from the moment the ad is shown.
                        lastInterShow = SystemClock.elapsedRealtime();
                        callback.onAdPlay();
                        try {
                            jsonObject.put("sourceid", adData.getAdSourceId());
                        } catch (Exception e) {
                        }
                        UnityNative.OnEventString("interstitial_show", jsonObject.toString());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void error(String msg, AdData adData) {
                    try {
                        // Loading codes 2005 and 2008 give the game no error and log no event.
                        if (isMindError(msg)) {
                            callback.onAdError();
                            jsonObject.put("ec", msg);
                            UnityNative.OnEventString("interstitial_error", jsonObject.toString());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void timeout(AdData adData) {
                }
            });
        } catch (Exception e) {
            // Any exception while setting up the interstitial is reported as onAdError.
            try {
                callback.onAdError();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Returns true when the ad may run. Example: with a 30 s reward interval and the last reward
     * 12,500 ms ago, gap is 12 (integer division), left is 18, so a toast reports 18 and the call
     * returns false. At 30,900 ms, gap is 30, left is 0, and the ad runs. Types with no cooldown,
     * and any exception such as a missing InitConfigService, return true.
     */
    private static boolean checkAdCD(AdData adData, VideoRewardCallback callback){
        try {
            if ("reward_video".equals(adData.getType())) {
                long timeout = ServiceManager.getService(InitConfigService.class).getRewardAdInterval();
                long gap = (SystemClock.elapsedRealtime() - lastRewardPlay) / 1000;
                long left = timeout - gap;
                if (left > 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", "视频冷却中，冷却倒计时：" + left);
                    // The remaining seconds reach the player as a toast through the bridge.
                    BridgeHelper.getBridge().XSSdkCallback("toast", jsonObject.toString());
                    callback.onAdCD();
                    return false;
                }
            } else if ("interstitial".equals(adData.getType())) {
                long timeout = ServiceManager.getService(InitConfigService.class).getInterAdInterval();
                long gap = (SystemClock.elapsedRealtime() - lastInterShow) / 1000;
                long left = timeout - gap;
                if (left > 0) {
                    callback.onAdCD();
                    try{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("source", adData.getSource());
                        jsonObject.put("ad_type", adData.getType());
                        // The ec "0" and the remaining seconds mark this ad_error event as a
                        // cooldown refusal.
                        jsonObject.put("ec", "0");
                        jsonObject.put("time", left + "");
                        UnityNative.OnEventString("ad_error", jsonObject.toString());
                    }catch (Exception e){}
                    return false;
                }
            } else if ("full_video".equals(adData.getType())) {
                long timeout = ServiceManager.getService(InitConfigService.class).getFullInterval();
                long gap = (SystemClock.elapsedRealtime() - lastFullPlay) / 1000;
                long left = timeout - gap;
                // A full video inside its cooldown is reported as finished, so callers treat it as
                // watched.
                if (left > 0) {
                    // 直接回调成功
                    callback.onAdOver();
                    return false;
                }
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static void showAd(final AdData adData, final VideoRewardCallback callback, final IAdVideoService adVideoService) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", adData.getSource());
            jsonObject.put("ad_type", adData.getType());
            jsonObject.put("ad_video", adVideoService.getVideoType());
            // ad_show is logged before showing. The same JSON object later gains "ec" and
            // "sourceid" for the following events.
            UnityNative.OnEventString("ad_show", jsonObject.toString());
            // AdShowListenerTO starts its 5 s timer when it is constructed, so each override calls
            // super first to cancel or keep that timer.
            adVideoService.showVideo(AdVideoHelper.mainActivity.get(), adData, new AdShowListenerTO(adData) {
                @Override
                public void reward(boolean isReward, AdData adData) {
                    super.reward(isReward, adData);
                    try {
                        // Only rewarded reward videos restart the reward cooldown, but every
                        // reward callback restarts the full-video cooldown. A video closed
                        // without its reward reports onAdError.
                        if ("reward_video".equals(adData.getType()) && isReward) {
                            lastRewardPlay = SystemClock.elapsedRealtime();
                            GameDataService.onRewardVideoOver();
                        }
                        // Every reward callback restarts the full-video cooldown, including one
                        // with isReward false.
                        lastFullPlay = SystemClock.elapsedRealtime();
                        if (callback != null && isReward) {
                            callback.onAdOver();
                        } else if (callback != null) {
                            callback.onAdError();
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void error(String msg, AdData adData) {
                    // super cancels the timer only for counted errors. After 2005 or 2008 the
                    // timer keeps running, and timeout can still report onAdError.
                    super.error(msg, adData);
                    try {
                        if (isMindError(msg)) {
                            if (callback != null) {
                                callback.onAdError();
                            }
                            jsonObject.put("ec", msg);
                            UnityNative.OnEventString("ad_error", jsonObject.toString());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void startPlay(AdData adData) {
                    super.startPlay(adData);
                    try {
                        if (callback != null) {
                            callback.onAdPlay();
                        }
                        try {
                            jsonObject.put("sourceid", adData.getAdSourceId());
                        } catch (Exception e) {
                        }
                        UnityNative.OnEventString("ad_play", jsonObject.toString());
                        // Each play start is also passed to TrackingIOHelper with source, type and
                        // source ID.
                        TrackingIOHelper.report(adData.getSource(), adData.getType(), adData.getAdSourceId());
                    } catch (Exception e) {

                    }
                }

                @Override
                public void timeout(AdData adData) {
                    // A timeout logs ad_timeout and reports onAdError to the game.
                    super.timeout(adData);

                    try {
                        UnityNative.OnEventString("ad_timeout", jsonObject.toString());
                        if (callback != null) {
                            callback.onAdError();
                        }

                    } catch (Exception ex) {

                    }
                }
            });

        } catch (Exception e) {

            try {
                // Any exception while starting the video is reported as onAdError.
                callback.onAdError();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Base video listener that turns silence into a timeout call AD_TIMEOUT after construction,
     * unless startPlay, reward or a counted error arrives first.
     */
    public static class AdShowListenerTO implements OnAdShowListner {

        /**
         * Bound to the main looper, so timeout always runs on the main thread, whatever thread
         * built the listener.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());

        public AdShowListenerTO(final AdData adData) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timeout(adData);
                }
            }, AD_TIMEOUT);
        }

        @Override
        public void startPlay(AdData adData) {
            // Passing null removes every pending post on this handler, and the only post is the
            // timeout.
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void reward(boolean isReward, AdData adData) {
            mHandler.removeCallbacksAndMessages(null);
        }

        @Override
        public void adShow(AdData adData) {

        }

        @Override
        public void error(String msg, AdData adData) {
            if (isMindError(msg)) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

        @Override
        public void timeout(AdData adData) {

        }
    }

    /**
     * 5 s, in milliseconds, for postDelayed.
     */
    private static final long AD_TIMEOUT = 5 * 1000;

    /**
     * 显示单个Bannr
     */
    public static void onGameWindowShow(final int source, int sceneType) {
        // Does nothing unless the banner switch is on, the main activity is alive and the
        // container exists. The banner itself is shown on the UI thread.
        if (!ServiceManager.getService(InitConfigService.class).isBannerOpen()) {
            return;
        }
        if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) {
            return;
        }
        if (adContainer == null || adContainer.get() == null) {
            return;
        }
        AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ADBannerManager.getInstance().showBanner(source, AdVideoHelper.mainActivity.get(), adContainer.get());
            }
        });


    }

    public static void onGameWindowClose(int source, int sceneType) {
        if (!ServiceManager.getService(InitConfigService.class).isBannerOpen()) {
            return;
        }
        if (AdVideoHelper.mainActivity == null || AdVideoHelper.mainActivity.get() == null) {
            return;
        }
        if (adContainer == null) {
            return;
        }
        AdVideoHelper.mainActivity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ADBannerManager.getInstance().cleanBannerShow(adContainer.get());
            }
        });
    }

    public static void onGameDestroyed() {
        if (adContainer == null) {
            return;
        }
        // Runs on the caller's thread, unlike onGameWindowClose, which posts to the UI thread.
        ADBannerManager.getInstance().cleanBannerShow(adContainer.get());
    }

    /**
     * Returns false only for 2005 and 2008. For example "2005" gives false, while "3001" or null
     * gives true.
     */
    public static boolean isMindError(String msg) {
        if (LOADING_ERROR.equals(msg) || LOADING_ERROR_RELOAD.equals(msg)) {
            return false;
        }
        return true;
    }

    /**
     * Outcome hooks for the game. onAdCD means the request was refused by a cooldown.
     */
    public interface VideoRewardCallback {
        void onAdPlay();

        void onAdOver();

        void onAdError();

        void onAdCD();
    }

    /**
     * Events the ad managers report back for one ad request.
     */
    public interface OnAdShowListner {
        void startPlay(AdData adData);

        void reward(boolean isReward, AdData adData);

        void adShow(AdData adData);

        void error(String msg, AdData adData);

        void timeout(AdData adData);
    }
}
