/*
 * Checks the SDK's device-facing parts through their logged output: the anti-fraud registration,
 * UnityNative's ids, device info and events, the Tracking payment report, and AdID's channel-based
 * placement lookup. Events are read from the UnityNative log, so each check matches an event by
 * its prefix.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.valrera.android.sdk.manager.AdID;
import com.valrera.android.sdk.manager.TrackingIOHelper;
import com.valrera.android.sdk.utils.UnityNative;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class DeviceTest extends SdkTestBase {

    @Test
    public void initAntiFraudRegistersTheDevice() {
        ValreRaApplication.mXsBusiApp.initAntiFraud();
        waitFor("the TD id", UnityNative::hasTDID);
        // The registration event carries the TD id whose arrival the waitFor above awaited.
        assertTrue(hasEvent("REGISTER:" + UnityNative.getTdid()));
    }

    @Test
    public void aRefusedRegistrationSendsItsEvent() {
        // Without a stored udid the registration is refused. The test then expects the network
        // error event and no TD id.
        RuntimeEnvironment.getApplication().getSharedPreferences(ValreRaApplication.COMMON_SHARE, 0)
                .edit().remove("udid").commit();
        ValreRaApplication.mXsBusiApp.initAntiFraud();
        waitFor("the event", () -> hasEvent("REGISTER_ERROR_NETWORK_1001"));
        assertFalse(UnityNative.hasTDID());
    }

    @Test
    public void unityNativeGivesTheIdsAndDeviceInfoAndReportsEvents() throws Exception {
        assertEquals(76, UnityNative.getPhoneID().length());
        // Two calls must agree, so the random id is made once and reused afterwards.
        assertEquals(UnityNative.GetRandomId(), UnityNative.GetRandomId());
        assertEquals(Build.MODEL, new JSONObject(UnityNative.GetDeviceInfo()).getString("model"));
        UnityNative.OnEventString("level_up", "{\"level\":2}");
        assertTrue(hasEvent("level_up {\"level\":2}"));
    }

    @Test
    public void trackingIOReportsThePayment() {
        TrackingIOHelper.report("order-1");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Tracking");
        // The second-to-last line is the payment: a 36-character id of hex digits and dashes, the
        // order id, the amount 1.0 and the currency. The last line is the event that follows it.
        assertTrue(logs.get(logs.size() - 2).msg.matches("payment [-0-9a-f]{36} order-1 1.0 CNY"));
        assertEquals("event event_1", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void adIdsFollowTheChannel() {
        // Before any channel override, the full video gets its default placement.
        assertEquals("YOUR_FULL_VIDEO_PLACEMENT_ID", AdID.getAdID(AdID.FULL_VIDEO));
        AdID.hashMapFull.put("default", "FULL_DEFAULT");
        AdID.hashMapReward.put("other", "REWARD_OTHER");
        // A "default" entry in hashMapFull overrides the full video. An entry under another key in
        // hashMapReward leaves the reward video unchanged.
        assertEquals("FULL_DEFAULT", AdID.getAdID(AdID.FULL_VIDEO));
        assertEquals("YOUR_REWARD_VIDEO_PLACEMENT_ID", AdID.getAdID(AdID.REWARD_VIDEO));
        assertEquals("YOUR_REWARD_VIDEO_PLACEMENT_ID_2", AdID.getReward2AdId());
        // An ad type that AdID does not know has no placement.
        assertNull(AdID.getAdID("splash"));
    }
}
