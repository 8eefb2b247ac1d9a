/*
 * Checks the order around a played reward video: the fj amount is expected to reach 100 while the
 * game has had no toast yet, and the toast naming 100 and one withdraw_redot callback only after
 * one more second.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrera.android.sdk.SdkTestBase;
import com.valrera.android.xsbusi.service.GameDataService;

import java.time.Duration;

import org.junit.Test;

public class RewardAttributionTest extends SdkTestBase {

    @Test
    public void aPlayedAdIsReportedAndItsRewardReachesThePlayerAfterTheAd() {
        RewardVideoTest.startGame();
        XSAdSdk.showAd(RewardVideoTest.REWARD_AD);
        GameDataService data = ServiceManager.getService(GameDataService.class);
        waitFor("the reward", () -> data.getFjAmount() == 100);
        assertEquals(0, gameCallbacks("toast").size());

        // ATRewardVideoAd.show posts its close 1000 ms after the play starts, so this second runs
        // past the end of the video.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("{\"msg\":\"视频观看成功，获得100福券\"}", gameCallbacks("toast").get(0));
        assertEquals(1, gameCallbacks("withdraw_redot").size());
    }
}
