/*
 * Takes the banner through its life in the game activity. It sits at the bottom of the ad
 * container and reloads every ten seconds while loads fail, but not again within twenty seconds of
 * a successful load. After a click closes it, it comes back five seconds later. It follows the
 * game window's close and show, and leaves the container when the game is destroyed. The second
 * test checks that the close and destroy hooks do nothing without a container.
 */
package com.valrera.android.xsbusi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.anythink.core.api.ATSDK;
import com.unity3d.player.UnityPlayerActivity;
import com.valrera.android.sdk.SdkTestBase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BannerTest extends SdkTestBase {
    private static final String BANNER = "YOUR_BANNER_PLACEMENT_ID";

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theBannerReloadsUntilLoadedShowsAtTheBottomComesBackAfterACloseAndEmpties() {
        // Listing the placement in FAILING makes each ATSDK load of it fail until the set is
        // cleared.
        ATSDK.FAILING.add(BANNER);
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The banner is set up once the game reports that its load is over.
        XSAdSdk.onGameLoadOver();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout container = XSAdSdk.adContainer.get();
        View banner = container.getChildAt(0);
        // A rule value of 0 means unset, so any other value pins the banner to the container's
        // bottom.
        assertNotEquals(0, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        idleFor(10);
        // The first load plus one retry ten seconds later.
        assertEquals(2, loads(BANNER));
        ATSDK.FAILING.clear();
        idleFor(10);
        idleFor(20);
        // The retry after the clear is load 3 and succeeds. Twenty more seconds bring no further
        // load.
        assertEquals(3, loads(BANNER));

        banner.performClick();
        // A click removes the banner from the container at once.
        assertEquals(0, container.getChildCount());
        idleFor(5);
        // The same view instance is put back after five seconds.
        assertEquals(banner, container.getChildAt(0));

        XSAdSdk.onGameWindowClose(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, container.getChildCount());
        XSAdSdk.onGameWindowShow(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        game.pause().stop().destroy();
        // Destroying the game empties the container without any idling of the looper.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void withoutItsContainerTheBannerCloseAndTheGameEndDoNothing() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // With a null container, these calls must complete without throwing.
        XSAdSdk.adContainer = null;
        XSAdSdk.onGameWindowClose(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        XSAdSdk.onGameDestroyed();
    }
}
