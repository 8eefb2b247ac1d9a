/*
 * A second reward video singleton on the id from AdID.getReward2AdId, typed REWARD_VIDEO plus "2"
 * so that getVideoType tells it apart from the first; all else is inherited.
 */
package com.valrera.android.sdk.manager;

/**
 * The second reward video placement, bidding against the first.
 */
public class ADRewardManager2 extends ADRewardManager {
    private static ADRewardManager2 adManager;

    public static synchronized ADRewardManager2 getInstance() {
        if (adManager == null) {
            adManager = new ADRewardManager2();
        }
        return adManager;
    }

    private ADRewardManager2() {
        super(AdID.REWARD_VIDEO + "2", AdID.getReward2AdId());
    }
}
