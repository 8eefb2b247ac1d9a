/*
 * Checks GameDataService's account bookkeeping: rewards and withdrawals move the balance and are
 * stored, today's gains reset when the stored gain date is not today, and bindUserInfo binds a tfj
 * id once and retries after a refused bind.
 */
package com.valrera.android.xsbusi.service;

import static org.junit.Assert.assertEquals;

import com.valrera.android.sdk.SdkTestBase;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.database.DataCenter;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class AccountTest extends SdkTestBase {

    @Test
    public void theBalanceFollowsRewardsAndWithdrawsAndTodaysGainsResetOnANewDay() {
        // This starts the balance at 100; with rewards of 20 and 5 the second beans_add_sync
        // reports 100 + 20 + 5 = 125.
        XSBusi.syncUserAccount("100", "5");
        GameDataService data = ServiceManager.getService(GameDataService.class);
        data.onReward(3, 20);
        data.onReward(4, 5);
        List<String> syncs = gameCallbacks("beans_add_sync");
        assertEquals("{\"addAmount\":5,\"userAmount\":125}", syncs.get(1));
        // Gains are counted per reward type: type 3 holds 20 and the total is 20 + 5 = 25.
        assertEquals(20, GameDataService.getTodayGain(3));
        assertEquals(25, GameDataService.getTodayGain());

        // 125 - 50 = 75, then 75 + 30 = 105. A new GameDataService reading 105 shows the balance
        // is stored and not only kept in this instance.
        data.onWithdraw(50);
        assertEquals(75, data.getAmount());
        data.onWithdrawBack(30);
        assertEquals(105, new GameDataService().getAmount());
        // An empty amount leaves the balance at 105, and with the unparsable x the fj amount reads
        // 0.
        XSBusi.syncUserAccount("", "x");
        assertEquals(105, data.getAmount());
        assertEquals(0, data.getFjAmount());

        // A stored gain date that is not today makes both per-type and total gains read 0.
        DataCenter.putString(GameDataService.RED_BEANS_GAIN_DATE, "00-01-01");
        assertEquals(0, GameDataService.getTodayGain(3));
        assertEquals(0, GameDataService.getTodayGain());
    }

    @Test
    public void bindUserInfoBindsOnceThenReturnsTheUserInfo() throws Exception {
        UnityNative.saveTDID("TD1");
        UnityNative.setUserWx("wx_a", "http://img/a.png");
        GameDataService data = ServiceManager.getService(GameDataService.class);
        // The returned JSON carries the user id, the saved TDID and the WeChat name and avatar,
        // while the tfj id is stored later, so the wait below is needed.
        JSONObject info = new JSONObject(data.bindUserInfo("42"));
        assertEquals(UnityNative.getUdid(), info.getString("userId"));
        assertEquals("TD1", info.getString("deviceid"));
        assertEquals("wx_a", info.getString("wx_uname"));
        assertEquals("http://img/a.png", info.getString("wx_uavatar"));
        waitFor("the bind", () -> "42".equals(DataCenter.getString("tfjid", "")));

        // A second bind with another id must leave 42 in place; the half-second sleep gives it
        // time to finish before the check.
        data.bindUserInfo("43");
        Thread.sleep(500);
        waitFor("the looper", () -> true);
        assertEquals("42", DataCenter.getString("tfjid", ""));
    }

    @Test
    public void aBindThatTheServerRefusesIsTriedAgain() throws Exception {
        GameDataService data = ServiceManager.getService(GameDataService.class);
        // No TDID has been saved in this test, and this bind leaves tfjid empty.
        data.bindUserInfo("42");
        Thread.sleep(500);
        waitFor("the looper", () -> true);
        assertEquals("", DataCenter.getString("tfjid", ""));

        // Once TD1 is saved, the same bind of 42 goes through, so a refused bind is not remembered
        // as done.
        UnityNative.saveTDID("TD1");
        data.bindUserInfo("42");
        waitFor("the bind", () -> "42".equals(DataCenter.getString("tfjid", "")));
    }
}
