/*
 * Checks a reward video that cannot fill. Both reward placements fail in ATSDK, yet the show
 * request is expected to load the first placement three times and send no ad_error at once. Only
 * after five more seconds of main-looper time do one ad_error and an ad_timeout event appear. Once
 * loads fill again, the next show plays.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.valrera.android.sdk.SdkTestBase;

import java.time.Duration;

import org.junit.Test;

public class RewardTimeoutTest extends SdkTestBase {

    @Test
    public void anAdNotReadyLoadsOnceMoreThenTimesOutOrPlaysWhenItsLoadArrives() {
        ATSDK.FAILING.add("YOUR_REWARD_VIDEO_PLACEMENT_ID");
        ATSDK.FAILING.add("YOUR_REWARD_VIDEO_PLACEMENT_ID_2");
        RewardVideoTest.startGame();
        XSAdSdk.showAd(RewardVideoTest.REWARD_AD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, loads("YOUR_REWARD_VIDEO_PLACEMENT_ID"));
        assertEquals(0, gameCallbacks("ad_error").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, gameCallbacks("ad_error").size());
        assertTrue(hasEvent("ad_timeout"));

        // With FAILING empty, ATSDK fills every load on its next post, so one idle of the main
        // looper is expected to reach ad_play.
        ATSDK.FAILING.clear();
        XSAdSdk.showAd(RewardVideoTest.REWARD_AD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, gameCallbacks("ad_play").size());
    }
}
