/*
 * Checks leaving the game and coming back. Stopping the game saves the foreground time. A return
 * after more than ten seconds opens SplashActivity, which plays an ad and finishes without
 * starting anything else, while a return within ten seconds opens nothing. The clock is first
 * pushed 61 s forward so that no start-up wait or cooldown holds the splash back.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.xsbusi.database.DataCenter;
import com.valrera.android.xsbusi.service.TimeService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The SDK's own classes are instrumented here so that their System.currentTimeMillis() follows
 * Robolectric's clock.
 */
@Config(instrumentedPackages = "com.valrera.android")
public class ReturnSplashTest extends SdkTestBase {

    /**
     * Runs the main looper's tasks that fall due within the duration, moving Robolectric's clock
     * forward by it.
     */
    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void backAfterTenSecondsTheGameTimePausesAndTheSplashShowsAndReturnsToTheGame() {
        // A device's clock is far past the 30 s that the first splash waits for, and past the
        // full video's first cooldown, with or without the server's config.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        idleFor(Duration.ofSeconds(3));
        game.pause().stop();
        // TimeService stored its Long config as JSON text, which parses as a plain number.
        long gameTime = Long.parseLong(DataCenter.getString(TimeService.class.getName(), null));
        // Three idled seconds lie between resume and pause, so about 3000 ms, with up to 100 ms of
        // margin.
        assertTrue(gameTime >= 3000 && gameTime < 3100);
        idleFor(Duration.ofSeconds(11));
        game.start();
        idleFor(Duration.ofMillis(200));
        Intent intent = nextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // A return splash is opened with isOpenH5 false. Because the default passed here is true,
        // a missing extra fails the check.
        assertFalse(intent.getBooleanExtra("isOpenH5", true));

        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idleFor(Duration.ofSeconds(1));
        assertTrue(hasEvent("ad_play"));
        assertTrue(splash.isFinishing());
        // After the ad the splash only finishes. No further activity, such as a new game, is
        // started.
        assertNull(nextStartedActivity());
    }

    @Test
    public void backWithinTenSecondsNoSplashShows() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        game.pause().stop();
        // Nine seconds away stays under the ten seconds of the other test.
        idleFor(Duration.ofSeconds(9));
        game.start();
        idleFor(Duration.ofSeconds(1));
        assertNull(nextStartedActivity());
    }
}
