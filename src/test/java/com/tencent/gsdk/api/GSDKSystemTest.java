/*
 * Drives whole sessions on a Robolectric application against a ServerSocket on the loopback
 * address, with the Wi-Fi gateway faked to the same machine, and waits on real threads for the
 * strings that reach the native core. Each test starts from a fresh server and config from setUp,
 * and tearDown ends any session still running, so later tests find enable cleared. The last test
 * builds a GSDKSystem and its lifecycle callbacks by hand to check each guard before a stop
 * message is posted.
 */
package com.tencent.gsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mxycq.android.ApolloMainActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GSDKSystemTest {
    private Application app;
    private ServerSocket server;
    private GSDKConfig config;

    /** What reached the native core. */
    static List<String> sent() {
        return ApolloMainActivityTest.logs("GSDK");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 200 tries, about ten seconds, then asserts once more so a
        // condition that is still false fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A config that samples everything and probes a server on this machine, the gateway being this machine too. */
    static GSDKConfig localConfig(Application app, int port) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // 127.0.0.1, little-endian
        // Every gateway echo in these sessions goes to loopback.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        GSDKConfig config = new GSDKConfig();
        config.host = "127.0.0.1";
        config.port = port;
        config.pingFlag = 1;
        config.probeFlag = 1;
        config.trafficFlag = 1;
        config.systemFlag = 1;
        return config;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 picks a free port; the server never accepts, but connects still succeed through
        // its backlog of 50.
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        config = localConfig(app, server.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        // Ends a session the test left running; after one has already ended, end returns at once.
        GSDKSystem.end();
        server.close();
    }

    @Test
    public void sessionSamplesReportsAndSumsUp() throws Exception {
        GSDKSystem.start(app, config);
        // socketCostList only fills from the second probe on, so this waits for at least two probe
        // runs and one delay report.
        waitFor(() -> GSDKSystem.socketCostList.size() >= 1 && sent().stream().anyMatch(m -> m.contains("|delay|")));
        for (List<Long> list : new List[]{GSDKSystem.receivedTrafficList, GSDKSystem.sentTrafficList,
                GSDKSystem.cpuUsageList, GSDKSystem.cpuFrequencyList, GSDKSystem.memoryUsageList,
                GSDKSystem.availableMemoryList, GSDKSystem.batteryLevelList, GSDKSystem.latencyList,
                GSDKSystem.pingLossList}) {
            assertFalse(list.isEmpty());
        }
        // Only the first probe goes to firstSocketCostList.
        assertEquals(1, GSDKSystem.firstSocketCostList.size());
        assertTrue(GSDKSystem.pingValue >= 0);
        // The last gateway echo also appears among the delays.
        assertTrue(GSDKSystem.delayList.contains(GSDKSystem.pingValue));
        assertTrue(GSDKSystem.socketCost >= 0);

        GSDKSystem.end();
        // Every connect to the listening server succeeded, so the summary ratio is 1.0.
        waitFor(() -> sent().stream().anyMatch(m -> m.startsWith("127.0.0.1|socket|1.0|")));
    }

    @Test
    public void stoppedActivityStopsTheSessionOnce() throws Exception {
        GSDKSystem.start(app, config);
        // Stopping an activity fires the registered lifecycle callback, which stops the session
        // and sends its summary.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup().pause().stop();
        waitFor(() -> sent().stream().anyMatch(m -> m.startsWith("127.0.0.1|socket|")));
        assertTrue(config.stopped);
        // A second stop of the same session must send no second stop report.
        activity.restart().pause().stop();
        // Gives a wrongly posted second stop time to arrive before the count.
        Thread.sleep(200);
        assertEquals(1, sent().stream().filter(m -> m.startsWith("0|stop|")).count());
    }

    @Test
    public void stopIsPostedOnlyForARunningSession() {
        GSDKSystem system = new GSDKSystem(config);
        LifecycleCallbacks callbacks = new LifecycleCallbacks(system);
        // With enable on but no handler yet, the callback must neither post nor throw.
        GSDKSystem.enable = true;
        callbacks.onActivityStopped(null);
        // A main-looper handler that is never idled, so a posted message stays queued where
        // hasMessages can see it.
        Handler handler = new Handler(Looper.getMainLooper());
        system.mHandler = handler;
        // Each of the next calls breaks one condition: session off, self-authoring on, no config,
        // config already stopped.
        GSDKSystem.enable = false;
        callbacks.onActivityStopped(null);
        GSDKSystem.enable = true;
        GSDKSystem.isSelfAuthoring = true;
        callbacks.onActivityStopped(null);
        GSDKSystem.isSelfAuthoring = false;
        system.configIns = null;
        callbacks.onActivityStopped(null);
        system.configIns = config;
        config.stopped = true;
        callbacks.onActivityStopped(null);
        assertFalse(handler.hasMessages(8));

        // With every condition met, the callback posts message 8 carrying the config.
        config.stopped = false;
        callbacks.onActivityStopped(null);
        // Cleared so that tearDown's end returns without touching the static instance, which this
        // test never set up.
        GSDKSystem.enable = false;
        assertTrue(handler.hasMessages(8, config));
    }
}
