/*
 * When the full-video placement bids the highest eCPM, 20 here, a reward-video request plays the
 * full video, and the show event reports ad_video as full_video.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertTrue;

import com.anythink.core.api.ATSDK;
import com.valrera.android.sdk.SdkTestBase;

import org.junit.Test;

public class BiddingTest extends SdkTestBase {

    @Test
    public void aFullVideoWithTheHighestEcpmPlaysForARewardVideo() {
        ATSDK.ECPM.put("YOUR_FULL_VIDEO_PLACEMENT_ID", 20.0);
        RewardVideoTest.startGame();
        XSAdSdk.showAd(RewardVideoTest.REWARD_AD);
        waitFor("the play", () -> gameCallbacks("ad_play").size() == 1);
        assertTrue(hasEvent("ad_show {\"source\":\"7\",\"ad_type\":\"reward_video\",\"ad_video\":\"full_video\"}"));
    }
}
