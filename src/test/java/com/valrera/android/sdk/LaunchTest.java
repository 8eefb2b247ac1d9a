/*
 * Walks the app's start as a user sees it. The launcher intent opens SplashActivity, which loads
 * the first reward video and hands over to the game activity. The game then loads each other
 * format once and places the ad container in its content view, and the server's init config
 * arrives.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSAdSdk;
import com.valrera.android.xsbusi.service.InitConfigService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Also the start of README.md: the launcher, then the game's main activity that it opens.
 */
public class LaunchTest extends SdkTestBase {

    @Test
    public void theLauncherOpensTheGameWhichPreloadsEveryFormatAndChecksTheConfig() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Before the game starts, the splash loads only the first reward-video placement.
        assertEquals(1, loads("YOUR_REWARD_VIDEO_PLACEMENT_ID"));
        Intent gameIntent = nextStartedActivity();
        assertEquals(GAME, gameIntent.getComponent().getClassName());
        // The splash finishes itself once it has started the game.
        assertTrue(splash.isFinishing());

        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class, gameIntent).setup().get();
        for (String placement : new String[]{"YOUR_REWARD_VIDEO_PLACEMENT_ID_2", "YOUR_FULL_VIDEO_PLACEMENT_ID",
                "YOUR_INTERSTITIAL_PLACEMENT_ID", "YOUR_NATIVE_PLACEMENT_ID", "YOUR_BANNER_PLACEMENT_ID"}) {
            // Each placement is loaded exactly once. The placement id serves as the assertion
            // message, so a failure names it.
            assertEquals(placement, 1, loads(placement));
        }
        // The ad container hangs directly under the activity's content view.
        assertSame(game.findViewById(android.R.id.content), XSAdSdk.adContainer.get().getParent());
        InitConfigService config = ServiceManager.getService(InitConfigService.class);
        // A full interval of 60 shows that the server's config has been applied.
        waitFor("the config", () -> config.getFullInterval() == 60);
    }
}
