/*
 * Checks InitConfigService's values before and after XSBusi.checkService fetches the config. The
 * defaults are 100, 0, 40 and float open. Afterwards every field takes its fetched value,
 * WithdrawServiceV3 has its config too, and a new instance still reads the fetched interval.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valrera.android.sdk.SdkTestBase;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;

import org.junit.Test;

public class ConfigTest extends SdkTestBase {

    @Test
    public void checkServiceFetchesEachConfigInTurnAndKeepsIt() {
        InitConfigService config = ServiceManager.getService(InitConfigService.class);
        assertEquals(100, config.getRandomBefore());
        assertEquals(0, config.getRewardAdInterval());
        assertEquals(40, config.getFullInterval());
        assertTrue(config.isFloatOpen());

        // The fetch is asynchronous, so the test waits for getFullInterval to change from 40 to 60
        // before reading the rest.
        XSBusi.checkService();
        waitFor("the config", () -> config.getFullInterval() == 60);
        assertEquals(30, config.getRandomBefore());
        assertEquals(50, config.getRandomAfter());
        assertEquals(20, config.getRandomRewardPage());
        assertEquals(30, config.getRewardAdInterval());
        assertEquals(20, config.getInterAdInterval());
        assertFalse(config.isFloatOpen());
        assertTrue(config.isBannerOpen() && config.isBiddingOpen() && config.isSplashOpen());
        // The same checkService also fills WithdrawServiceV3's config.
        assertNotNull(ServiceManager.getService(WithdrawServiceV3.class).config);

        // A fresh instance reads 60, so the fetched values outlive the instance that fetched them.
        assertEquals(60, new InitConfigService().getFullInterval());
    }
}
