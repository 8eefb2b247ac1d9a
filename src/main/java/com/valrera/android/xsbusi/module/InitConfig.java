/*
 * Only public fields with no initial values, so any that are not filled in stay 0 or false.
 */
package com.valrera.android.xsbusi.module;

/**
 * The config of "check/conf". Intervals are in seconds.
 */
public class InitConfig {
    public int beforead;
    public int afterad;
    public int rewardpage;
    public int adInterval;
    public int interInterval;
    public int fullInterval;
    public boolean bannerOpen;
    public boolean floatOpen;
    public boolean biddingOpen;
    public boolean splashOpen;
}
