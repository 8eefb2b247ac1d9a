/*
 * Lets callers drive any video placement through one type, whatever ad class sits behind it.
 * checkAdStatus exposes the AnyThink status, so callers can ask isReady or isLoading before they
 * choose to show or preload.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdStatusInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

/**
 * A video ad placement: preloads, plays, and tells its status.
 */
public interface IAdVideoService {
    /**
     * Loads the ad; a non-null listener is a play that waits for this load.
     */
    void loadRewardAd(Activity activity, XSAdSdk.OnAdShowListner listener);

    void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener);

    ATAdStatusInfo checkAdStatus();

    void preLoad();

    String getVideoType();

    /**
     * Drops the play that waits for a load, so that load does not play.
     */
    void clearPlay();
}
