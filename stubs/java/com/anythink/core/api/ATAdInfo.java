package com.anythink.core.api;

/** Stand-in for TopOn's ATAdInfo: the filled ad's eCPM and ad source id. */
public class ATAdInfo {
    private final double ecpm;
    private final String adsourceId;

    public ATAdInfo(double ecpm, String adsourceId) {
        this.ecpm = ecpm;
        this.adsourceId = adsourceId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public String getAdsourceId() {
        return adsourceId;
    }
}
