/*
 * Maps an ad type constant to a placement id and lets per-channel maps override the built-in
 * defaults. getAdID reads the current channel and looks it up in the map for the requested type; a
 * missing entry falls back to that type's constant. An unknown type returns null. The public
 * static maps are the only override point, and init has an empty body.
 */
package com.valrera.android.sdk.manager;

import com.valrera.android.sdk.utils.ChannelTools;

import java.util.HashMap;

public class AdID {
    public static final String FULL_VIDEO = "full_video";
    public static final String REWARD_VIDEO = "reward_video";
    public static final String INTERSTITIAL = "interstitial";
    public static final String NATIVE_AD = "native";
    public static final String BANNER_AD = "banner";
    private static final String BANNER_PLACEMENTID = "YOUR_BANNER_PLACEMENT_ID";
    private static final String NATIVE_PLACEMENTID = "YOUR_NATIVE_PLACEMENT_ID";
    private static final String INTERSTITIAL_PLACEMENTID = "YOUR_INTERSTITIAL_PLACEMENT_ID";
    private static final String FULL_PLACEMENTID = "YOUR_FULL_VIDEO_PLACEMENT_ID";
    private static final String REWARD_PLACEMENTID = "YOUR_REWARD_VIDEO_PLACEMENT_ID";
    private static final String REWARD_PLACEMENTID2 = "YOUR_REWARD_VIDEO_PLACEMENT_ID_2";
    public static HashMap<String, String> hashMapFull = new HashMap<>();
    public static HashMap<String, String> hashMapReward = new HashMap<>();
    public static HashMap<String, String> hashMapInterstitial = new HashMap<>();
    public static HashMap<String, String> hashMapNative = new HashMap<>();
    public static HashMap<String, String> hashMapBanner = new HashMap<>();

    public static void init() {
    }

    /**
     * Example: for type "banner" on a channel with no entry in hashMapBanner, the result is
     * BANNER_PLACEMENTID. A null type throws NullPointerException at type.equals.
     */
    public static String getAdID(String type) {
        String channel = ChannelTools.getChannel();
        if (type.equals(AdID.FULL_VIDEO)) {
            return hashMapFull.get(channel) == null ?
                    FULL_PLACEMENTID : hashMapFull.get(channel);
        } else if (type.equals(AdID.REWARD_VIDEO)) {
            return hashMapReward.get(channel) == null ?
                    REWARD_PLACEMENTID : hashMapReward.get(channel);
        } else if (type.equals(AdID.INTERSTITIAL)) {
            return hashMapInterstitial.get(channel) == null ?
                    INTERSTITIAL_PLACEMENTID : hashMapInterstitial.get(channel);
        } else if (type.equals(AdID.NATIVE_AD)) {
            return hashMapNative.get(channel) == null ?
                    NATIVE_PLACEMENTID : hashMapNative.get(channel);
        } else if (type.equals(AdID.BANNER_AD)) {
            return hashMapBanner.get(channel) == null ?
                    BANNER_PLACEMENTID : hashMapBanner.get(channel);
        }
        return null;
    }

    /**
     * This second reward placement has no channel map, so it never changes per channel.
     */
    public static String getReward2AdId() {
        return REWARD_PLACEMENTID2;
    }
}
