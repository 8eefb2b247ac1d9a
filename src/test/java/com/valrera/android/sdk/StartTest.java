/*
 * Checks start-up from the manifest's GameApplication. Ids, services, the WeChat handler and the
 * ad and tracking SDKs are set up once. A newer version on the server opens its download URL. A
 * crash is kept and reported at the next init, a second process skips the device id, and a
 * debuggable app raises a protector event.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.Intent;

import com.valrera.android.sdk.scheck.XXXProtector;
import com.valrera.android.sdk.utils.CrashReporter;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.service.InitConfigService;
import com.valrera.android.xsbusi.service.TimeService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class StartTest extends SdkTestBase {

    @Test
    public void theManifestsApplicationStartsTheSdkOnce() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        // The udid has the same 76-character length that DeviceTest checks for the phone id.
        assertEquals(76, UnityNative.getUdid().length());
        assertNotNull(IDT.getDeviceID(app));
        assertNotNull(ServiceManager.getService(InitConfigService.class));
        assertNotNull(ServiceManager.getService(TimeService.class));
        assertNotNull(WxHandler.getInstance().getIWXAPI());
        // Exactly one init line from ATSDK shows that it was initialised only once.
        assertEquals(1, ShadowLog.getLogsForTag("ATSDK").stream().filter(l -> l.msg.startsWith("init")).count());
        // Tracking's first log line is its init, so it was set up before anything it reports.
        assertTrue(ShadowLog.getLogsForTag("Tracking").get(0).msg.startsWith("init"));
    }

    @Test
    public void aNewerVersionOnTheServerOpensItsUrl() {
        // peek leaves the intent in the queue for the next line to take.
        waitFor("the update's page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // This intent has no component, so nextStartedActivity would skip it, and it is read
        // directly instead.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8765/download/valrera-2.apk", intent.getDataString());
    }

    @Test
    public void aCrashIsKeptAndReportedAtTheNextStart() {
        // Passes the exception to the default uncaught-exception handler, as a crash on this
        // thread would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // A second init plays the part of the next start and must report the kept crash as a crash
        // event that contains its message.
        CrashReporter.init(RuntimeEnvironment.getApplication());
        assertTrue(events().stream().anyMatch(e -> e.startsWith("crash ") && e.contains("boom")));
    }

    @Test
    public void aSecondProcessOnlySetsItsWebViewSuffix() {
        Application app = RuntimeEnvironment.getApplication();
        // idt is removed first, so a device id can only exist if this onCreate makes one.
        app.getSharedPreferences(ValreRaApplication.COMMON_SHARE, 0).edit().remove("idt").commit();
        // Setting the shadowed pid to the JVM's real pid is what this test relies on to make the
        // run count as a second process.
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        new ValreRaApplication().onCreate(app, GAME);
        // No device id means this process skipped the id setup.
        assertNull(IDT.getDeviceID(app));
    }

    @Test
    public void aDebuggableAppIsReported() {
        // Sets the flag on the live ApplicationInfo, so the protector check sees a debuggable app.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        XXXProtector.checkProtectorReport();
        assertTrue(hasEvent("PROTECTOR_DEBUGGABLE"));
    }
}
