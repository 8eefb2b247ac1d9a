/*
 * Static entry points the host app calls at lifecycle moments. Each forwards to a service or ad
 * helper and logs any exception instead of throwing it. init stores the application context and
 * the game activity's class name and builds the service registry, and the later calls rely on
 * both. Activity callbacks act only for the activity whose class name matches the one given to
 * init.
 */
package com.valrera.android.xsbusi;

import android.app.Activity;
import android.content.Context;

import com.valrera.android.sdk.manager.AdVideoHelper;
import com.valrera.android.xsbusi.service.GameDataService;
import com.valrera.android.xsbusi.service.RedPacketService;
import com.valrera.android.xsbusi.service.TimeService;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

public class XSBusi {
    public static final String SDK_VERSION = "2";

    /**
     * Empty until init runs, so before that no activity matches.
     */
    private static String GAME_MAIN_CLS = "";

    public static void init(Context context, String gameActivityCls) {
        try {
            // Keeps the application context, so the stored reference does not hold an activity
            // alive.
            XSBusi.context = context.getApplicationContext();
            GAME_MAIN_CLS = gameActivityCls;
            // Building the singleton registers the services. Calls made before this find null
            // services, and the resulting exceptions are caught and logged.
            ServiceManager.getInstance();
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_init", e);
        }
    }

    public static String getGameMainCls() {
        return GAME_MAIN_CLS;
    }

    /**
     * 检查服务
     */
    public static void checkService() {
        try {
            // Returns at once. The checks run on a background thread and only on the first call.
            ServiceManager.getInstance().checkService();
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_checkService", e);
        }
    }

    public static Context context;

    public static void onActivityCreate(Activity activity) {
        try {
            // Compares the exact class name, so a subclass of the game activity does not match.
            if (activity.getClass().getName().equals(getGameMainCls())) {
                // The bridge receives the activity before the ad helper and the red-packet service
                // start.
                BridgeHelper.getBridge().setMainGameActivity(activity);
                AdVideoHelper.getInstance().onGameStart(activity);
                ServiceManager.getService(RedPacketService.class).onGameCreate();
            }
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onActivityCreate", e);
        }
    }

    public static void onGamePause() {
        try {
            // Pause and resume are passed to TimeService, which tracks game time.
            ServiceManager.getService(TimeService.class).onGameTimePause();
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onGamePause", e);
        }
    }

    public static void onGameResume() {
        try {
            ServiceManager.getService(TimeService.class).onGameTimeResume();
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onGameResume", e);
        }
    }

    public static void syncUserAccount(String account, String panacea) {
        try {
            ServiceManager.getService(GameDataService.class).init(account, panacea);
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_syncUserAccount", e);
        }
    }

    public static void onVideoRewardGet(int totalFjAmount, int reward) {
        try {
            ServiceManager.getService(GameDataService.class).onVideoReward(totalFjAmount, reward);
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onVideoRewardGet", e);
        }
    }

    public static void onGameDestroyed(Activity activity) {
        try {
            if (activity.getClass().getName().equals(getGameMainCls())) {
                // Banner cleanup runs only when the matching game activity is destroyed.
                XSAdSdk.onGameDestroyed();
            }
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onGameDestroyed", e);
        }
    }

    public static void onSplashReady(Activity activity) {
        try {
            // Unlike the other activity hooks, the splash hook applies no class-name filter.
            AdVideoHelper.getInstance().onSplashReady(activity);
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_XSBusi_onSplashReady", e);
        }

    }
}
