package com.anythink.banner.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

/**
 * Stand-in for TopOn's banner view: loadAd() loads through ATSDK; a loaded banner shows as a
 * plain grey bar, and a click on it is the user's close.
 */
public class ATBannerView extends FrameLayout {
    private String unitId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATSDK.load(unitId, info -> {
            if (info == null) {
                listener.onBannerFailed(new AdError("4001"));
                return;
            }
            setBackgroundColor(Color.GRAY);
            // A click reports onBannerClose in this stub and never onBannerClicked, unlike TopOn's
            // banner, which reports clicks through onBannerClicked.
            setOnClickListener(v -> listener.onBannerClose(info));
            listener.onBannerLoaded();
        });
    }
}
