/*
 * Drives the reward video through XSAdSdk.showAd while ATSDK fills each placement at the eCPM that
 * the test sets. The first test checks which placement plays, the events and callbacks it sends,
 * and the cooldown a rewarded play leaves. It then checks that a video closed without its reward
 * leaves no cooldown. startGame is shared with the other reward tests and must run before their
 * first showAd.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.sdk.SdkTestBase;
import com.valrera.android.xsbusi.service.InitConfigService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RewardVideoTest extends SdkTestBase {
    /**
     * Every reward test sends this request; its ad_source 7 and ad_type come back as source and
     * ad_type in the ad_show and ad_play events.
     */
    static final String REWARD_AD = "{\"ad_id\":\"1\",\"ad_type\":\"reward_video\",\"ad_source\":\"7\"}";

    /** The game's main activity with its ads loaded and the config fetched, past the first cooldowns. */
    static void startGame() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        InitConfigService config = ServiceManager.getService(InitConfigService.class);
        // Before any fetch getFullInterval is 40, as ConfigTest shows, so reading 60 means the
        // fetched config has landed.
        waitFor("the config", () -> config.getFullInterval() == 60);
        // This idles the main looper for 61 seconds, one more than that interval of 60, so the
        // test's first showAd does not meet a startup cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void theHighestEcpmPlaysWithItsEventsAndCallbacksThenTheVideoCoolsDown() {
        // The second reward placement has the highest eCPM, 15 against 12 and 9. The events below
        // expect reward_video2, and a sourceid of that placement plus _source, which is how
        // ATAdInfo is built here.
        ATSDK.ECPM.put("YOUR_REWARD_VIDEO_PLACEMENT_ID", 12.0);
        ATSDK.ECPM.put("YOUR_REWARD_VIDEO_PLACEMENT_ID_2", 15.0);
        ATSDK.ECPM.put("YOUR_FULL_VIDEO_PLACEMENT_ID", 9.0);
        startGame();
        XSAdSdk.showAd(REWARD_AD);
        waitFor("the play", () -> gameCallbacks("ad_play").size() == 1);
        assertEquals(REWARD_AD, gameCallbacks("ad_play").get(0));
        assertTrue(hasEvent("ad_show {\"source\":\"7\",\"ad_type\":\"reward_video\",\"ad_video\":\"reward_video2\"}"));
        assertTrue(hasEvent("ad_play {\"source\":\"7\",\"ad_type\":\"reward_video\",\"ad_video\":\"reward_video2\","
                + "\"sourceid\":\"YOUR_REWARD_VIDEO_PLACEMENT_ID_2_source\"}"));
        // The video closes 1000 ms after it starts, so one idle second brings the single ad_over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, gameCallbacks("ad_over").size());

        // Straight after a rewarded play, a second request is refused with one ad_cd and a toast
        // counting down from 30, the reward interval that the fetched config gives.
        XSAdSdk.showAd(REWARD_AD);
        assertEquals(1, gameCallbacks("ad_cd").size());
        assertTrue(gameCallbacks("toast").stream().anyMatch(t -> t.contains("视频冷却中，冷却倒计时：30")));

        // Closed before its reward, a video grants nothing and leaves no cooldown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The 30 seconds above outlast that cooldown; with both placements in SKIPPED, the video
        // closes without onReward.
        ATSDK.SKIPPED.add("YOUR_REWARD_VIDEO_PLACEMENT_ID");
        ATSDK.SKIPPED.add("YOUR_REWARD_VIDEO_PLACEMENT_ID_2");
        XSAdSdk.showAd(REWARD_AD);
        waitFor("the skipped play", () -> gameCallbacks("ad_play").size() == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The skipped play adds no ad_over and gives exactly one ad_error.
        assertEquals(1, gameCallbacks("ad_over").size());
        assertEquals(1, gameCallbacks("ad_error").size());
        // ad_cd stays at the one from the earlier refusal, so this request is not refused.
        XSAdSdk.showAd(REWARD_AD);
        assertEquals(1, gameCallbacks("ad_cd").size());
    }
}
