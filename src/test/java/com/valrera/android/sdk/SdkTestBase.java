/*
 * Shared base for the SDK tests. It starts the local game server on port 8765 at most once per JVM
 * and re-initialises the SDK on each test's application. Its helpers drive the main looper and
 * read the SDK's visible effects from Robolectric's captured logs and started intents. Tests call
 * waitFor so that posted tasks and server answers can arrive, then assert on events,
 * gameCallbacks, loads or nextStartedActivity.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.ServiceManager;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs each test on the manifest's application, with the server stand-in (stubs/GameServer.java)
 * started once for the test JVM. Each test class runs in a JVM of its own (pom.xml), so the SDK's
 * once-per-process state starts fresh with it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    public static final String GAME = "com.unity3d.player.UnityPlayerActivity";
    /**
     * Stored statically so that the shutdown hook can kill the process this JVM started.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // A server that is already listening is reused, and this JVM neither owns nor kills it.
        if (server == null && !serverUp()) {
            // Uses the test JVM's own java executable, falling back to java on the PATH.
            String java = ProcessHandle.current().info().command().orElse("java");
            server = new ProcessBuilder(java, "stubs/GameServer.java").redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/game-server.log"))).start();
            // When the JVM ends, the hook kills the server and waits for it to exit, so no process
            // keeps the port.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> server.destroyForcibly().onExit().join()));
            // Polls every 100 ms for up to 300 tries, about 30 s. If the server never comes up,
            // startup goes on and the tests fail on their own checks.
            for (int i = 0; i < 300 && !serverUp(); i++) {
                Thread.sleep(100);
            }
        }
    }

    private static boolean serverUp() {
        try (Socket socket = new Socket("127.0.0.1", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Robolectric makes a new application for each test, but the SDK inits once per process: a
     * later test of the class inits it again on its own application.
     */
    @Before
    public void initOnThisApplication() {
        Application application = RuntimeEnvironment.getApplication();
        // The first test finds the SDK already initialised by the manifest's application and keeps
        // it. A later test gets a new application, so the static singletons are cleared and init
        // runs on it.
        if (ValreRaApplication.mApplication != application) {
            ValreRaApplication.mXsBusiApp = null;
            ServiceManager.serviceManager = null;
            WxHandler.wxHandler = null;
            ValreRaApplication.init(application, GAME);
        }
    }

    /** Runs the main looper's tasks until the condition holds, for at most 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // 1000 rounds with a 10 ms sleep make up the limit. Each round idles the looper first, so
        // tasks posted by background threads run before the check.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // One last check after the loop, so the failure message names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The next activity started with a component (the update check may open a page first), or null. */
    public static Intent nextStartedActivity() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Intents without a component, such as a view intent for a URL, are consumed and skipped.
        for (Intent intent = app.getNextStartedActivity(); intent != null; intent = app.getNextStartedActivity()) {
            if (intent.getComponent() != null) {
                return intent;
            }
        }
        return null;
    }

    /** The data of each callback of this type that the game got, in order. */
    public static List<String> gameCallbacks(String type) {
        List<String> data = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            try {
                // Each Unity log line is a prefix, a space, then a JSON message with type and
                // data. A line in any other form fails the test.
                JSONObject message = new JSONObject(item.msg.substring(item.msg.indexOf(' ') + 1));
                if (type.equals(message.getString("type"))) {
                    data.add(message.getString("data"));
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return data;
    }

    /** The events reported, as "event json". */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityNative")) {
            events.add(item.msg);
        }
        return events;
    }

    /** How many loads the TopOn stand-in started for the placement. */
    public static long loads(String placement) {
        // Lines must equal "load <placement>" exactly, so YOUR_REWARD_VIDEO_PLACEMENT_ID is not
        // counted as YOUR_REWARD_VIDEO_PLACEMENT_ID_2.
        return ShadowLog.getLogsForTag("ATSDK").stream().filter(l -> l.msg.equals("load " + placement)).count();
    }

    public static boolean hasEvent(String prefix) {
        // A prefix match lets a test check an event by its name alone, or by its name and the
        // start of its JSON.
        return events().stream().anyMatch(e -> e.startsWith(prefix));
    }
}
