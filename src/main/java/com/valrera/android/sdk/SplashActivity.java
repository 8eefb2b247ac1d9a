/*
 * Asks for a full screen video as soon as the activity is created, then moves on when the ad
 * answers with over, error or onAdCD; a play start alone does nothing. Moving on opens the game's
 * main activity, whose class name XSBusi gives, and then closes the splash.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valrera.android.sdk.bean.AdData;
import com.valrera.android.sdk.manager.AdID;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.XSBusi;

/**
 * The launcher, and the splash shown on the game's return: a full video, then the game's main
 * activity unless the extra isOpenH5 is false.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XSBusi.onSplashReady(this);
        AdData adData = new AdData();
        adData.setType(AdID.FULL_VIDEO);
        adData.setSource("splash");
        XSAdSdk.showAd(adData, new XSAdSdk.VideoRewardCallback() {
            @Override
            public void onAdPlay() {
            }

            @Override
            public void onAdOver() {
                next();
            }

            @Override
            public void onAdError() {
                next();
            }

            // onAdCD goes on at once, just as over and error do, so the splash does not wait for a
            // video that will not play.
            @Override
            public void onAdCD() {
                next();
            }
        });
    }

    /**
     * Runs once: a timeout after the video's own answer finds the splash finishing.
     */
    private void next() {
        if (isFinishing()) {
            return;
        }
        // A missing extra counts as true, so a plain launch opens the game; only an explicit false
        // just closes the splash.
        if (getIntent().getBooleanExtra("isOpenH5", true)) {
            startActivity(new Intent().setClassName(this, XSBusi.getGameMainCls()));
        }
        finish();
    }
}
