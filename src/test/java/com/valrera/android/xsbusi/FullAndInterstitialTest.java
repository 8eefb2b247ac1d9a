/*
 * A full video and an interstitial each show once and then refuse a second request during their
 * cooldown. The full video only sends ad_over, while the interstitial sends an ad_cd callback and
 * an ad_error event.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrera.android.sdk.SdkTestBase;
import com.valrera.android.sdk.manager.AdID;

import java.time.Duration;

import org.junit.Test;

public class FullAndInterstitialTest extends SdkTestBase {

    @Test
    public void fullVideoAndInterstitialShowThenCoolDown() {
        // The channel's reward-video override is not the interstitial's.
        AdID.hashMapReward.put("default", "THE_CHANNEL_REWARD_VIDEO");
        RewardVideoTest.startGame();
        String full = "{\"ad_id\":\"2\",\"ad_type\":\"full_video\",\"ad_source\":\"8\"}";
        XSAdSdk.showAd(full);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, gameCallbacks("ad_play").size());
        assertEquals(1, gameCallbacks("ad_over").size());
        // The second full video during the cooldown plays nothing but still sends ad_over.
        XSAdSdk.showAd(full);
        assertEquals(1, gameCallbacks("ad_play").size());
        assertEquals(2, gameCallbacks("ad_over").size());

        String interstitial = "{\"ad_id\":\"3\",\"ad_type\":\"interstitial\",\"ad_source\":\"9\"}";
        XSAdSdk.showAd(interstitial);
        shadowOf(Looper.getMainLooper()).idle();
        // The game's ad_play data echoes the request JSON unchanged.
        assertEquals(interstitial, gameCallbacks("ad_play").get(1));
        // The sourceid is the interstitial placement with _source appended, not the channel's
        // reward override set above.
        assertTrue(hasEvent("interstitial_show {\"source\":\"9\",\"ad_type\":\"interstitial\","
                + "\"sourceid\":\"YOUR_INTERSTITIAL_PLACEMENT_ID_source\"}"));
        XSAdSdk.showAd(interstitial);
        // The ad_cd data carries the request's ad_id, ad_source and ad_type under the names id,
        // source and type.
        assertEquals("{\"id\":\"3\",\"source\":\"9\",\"type\":\"interstitial\"}", gameCallbacks("ad_cd").get(0));
        assertTrue(hasEvent("ad_error {\"source\":\"9\",\"ad_type\":\"interstitial\",\"ec\":\"0\",\"time\":\"20\"}"));
    }
}
