/*
 * Holds the play state the video managers share: the activity, AdData and listener of the latest
 * showVideo, the listener waiting for a load, and whether that play has retried yet. showVideo
 * chooses between playing at once and waiting. The on* methods then move that state along as the
 * subclass's ad reports.
 */
package com.valrera.android.sdk.manager;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.xsbusi.XSAdSdk;

import java.lang.ref.WeakReference;

/**
 * What the video managers share: a ready ad plays at once; one not ready reports 2005 and plays
 * when its load arrives; a load that fails while a play waits reports 2008 and loads once more.
 * Subclasses hand their ad's callbacks to the on* methods.
 */
public abstract class AdVideoManager implements IAdVideoService {
    private final String videoType;
    /**
     * Starts empty so that get() returns null rather than failing before any showVideo; weak, so a
     * waiting play doesn't keep a closed activity alive.
     */
    private WeakReference<Activity> playActivity = new WeakReference<>(null);
    private AdData playData;
    private XSAdSdk.OnAdShowListner playListener;
    /**
     * Non-null only while a showVideo waits for a load; preLoad passes null and leaves it
     * untouched.
     */
    private XSAdSdk.OnAdShowListner waitListener;
    private boolean reloaded;

    protected AdVideoManager(String videoType) {
        this.videoType = videoType;
    }

    protected abstract void load();

    protected abstract void show(Activity activity);

    @Override
    public void loadRewardAd(Activity activity, XSAdSdk.OnAdShowListner listener) {
        if (listener != null) {
            waitListener = listener;
        }
        // Skips the load while one is already running, so repeated calls don't stack requests.
        if (!checkAdStatus().isLoading()) {
            load();
        }
    }

    @Override
    public void showVideo(Activity activity, AdData adData, XSAdSdk.OnAdShowListner listener) {
        playActivity = new WeakReference<>(activity);
        playData = adData;
        // Each showVideo gets one fresh retry for its load.
        reloaded = false;
        if (checkAdStatus().isReady()) {
            play(listener);
            return;
        }
        // The same listener is then kept as waitListener, so it may get this error and later
        // startPlay for the same AdData.
        listener.error(XSAdSdk.LOADING_ERROR, adData);
        loadRewardAd(activity, listener);
    }

    private void play(XSAdSdk.OnAdShowListner listener) {
        waitListener = null;
        playListener = listener;
        show(playActivity.get());
    }

    @Override
    public void preLoad() {
        loadRewardAd(null, null);
    }

    @Override
    public String getVideoType() {
        return videoType;
    }

    @Override
    public void clearPlay() {
        waitListener = null;
    }

    protected void onLoaded() {
        // A load with nobody waiting, as from preLoad or after a play, only leaves the ad ready; a
        // lost activity also holds the play back.
        if (waitListener != null && playActivity.get() != null) {
            play(waitListener);
        }
    }

    protected void onLoadFailed() {
        if (waitListener == null) {
            return;
        }
        waitListener.error(XSAdSdk.LOADING_ERROR_RELOAD, playData);
        if (reloaded) {
            waitListener = null;
        } else {
            reloaded = true;
            load();
        }
    }

    /**
     * The ad is on screen, with its source id set.
     */
    protected void onPlayStart(ATAdInfo atAdInfo) {
        playData.setAdSourceId(atAdInfo.getAdsourceId());
        playListener.startPlay(playData);
        playListener.adShow(playData);
    }

    /**
     * The ad is closed; the next one loads.
     */
    protected void onPlayOver(boolean isReward) {
        playListener.reward(isReward, playData);
        load();
    }

    protected void onPlayFailed(String code) {
        playListener.error(code, playData);
        load();
    }
}
