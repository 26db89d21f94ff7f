/*
 * Runs each timer task once, directly on the test thread, against static GSDKSystem state that
 * setUp fills in by hand instead of calling start. Plain ArrayLists are enough for the lists
 * because nothing runs concurrently here, and each test sets any other list it needs itself. The
 * last test drives MainHandler on the main looper and checks the exact strings that reach the
 * native core.
 */
package com.tencent.gsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;

import com.tencent.gsdk.utils.NetUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GSDKTasksTest {
    private Application app;
    private ServerSocket server;
    private GSDKConfig config;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        config = GSDKSystemTest.localConfig(app, server.getLocalPort());
        // The memory and battery readers use this context.
        GSDKSystem.context = app;
        NetUtils.setLatencyHost(config.host);
        GSDKSystem.delayList = new ArrayList<>();
        GSDKSystem.latencyList = new ArrayList<>();
        GSDKSystem.pingLossList = new ArrayList<>();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void sampleTaskFillsTheListsOfItsFlags() {
        GSDKSystem.receivedTrafficList = new ArrayList<>();
        GSDKSystem.sentTrafficList = new ArrayList<>();
        GSDKSystem.cpuUsageList = new ArrayList<>();
        // A null list with systemFlag on is skipped instead of filled, and the run must not fail
        // on it.
        GSDKSystem.batteryLevelList = null;
        new SampleTask(config).run();
        assertEquals(1, GSDKSystem.receivedTrafficList.size());
        assertEquals(1, GSDKSystem.sentTrafficList.size());
        assertEquals(1, GSDKSystem.cpuUsageList.size());
        // A second reading right after SampleTask's own covers only the time between them and must
        // land in 0..100.
        float usage = GSDKConfig.getCpuUsage();
        assertTrue(usage >= 0 && usage <= 100);

        // With both flags off, a run appends nothing.
        config.trafficFlag = 0;
        config.systemFlag = 0;
        new SampleTask(config).run();
        assertEquals(1, GSDKSystem.receivedTrafficList.size());
        assertEquals(1, GSDKSystem.cpuUsageList.size());
    }

    @Test
    public void probeTaskPingsOnlyWithItsFlagAndMeasuresLatencyWhenConnected() {
        // ProbeTask with 4 records gateway readings only when pingFlag is on.
        config.pingFlag = 0;
        new ProbeTask(config, 4).run();
        assertEquals(0, GSDKSystem.delayList.size() + GSDKSystem.pingLossList.size());

        // The faked gateway is loopback, so the echo succeeds: one delay equal to pingValue and 0%
        // loss.
        config.pingFlag = 1;
        new ProbeTask(config, 4).run();
        assertTrue(GSDKSystem.pingValue >= 0);
        assertEquals(Arrays.asList(GSDKSystem.pingValue), GSDKSystem.delayList);
        assertEquals(Arrays.asList(0L), GSDKSystem.pingLossList);

        // Without DHCP info there is no gateway: ping is -1 and all four echoes are lost, 100%.
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(null);
        new ProbeTask(config, 4).run();
        assertEquals(-1, GSDKSystem.pingValue);
        assertEquals(100L, (long) GSDKSystem.pingLossList.get(1));

        // ProbeTask with 1 echoes the configured host and appends the same value to latencyList
        // and, as the third entry, to delayList.
        new ProbeTask(config, 1).run();
        assertEquals(1, GSDKSystem.latencyList.size());
        assertTrue(GSDKSystem.latencyList.get(0) >= 0);
        assertEquals(GSDKSystem.latencyList.get(0), GSDKSystem.delayList.get(2));

        // With no active network the latency is not measured at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new ProbeTask(config, 1).run();
        assertEquals(1, GSDKSystem.latencyList.size());
    }

    @Test
    public void socketCostTaskSeparatesTheFirstProbe() throws Exception {
        GSDKSystem.firstSocketCostList = new ArrayList<>();
        GSDKSystem.socketCostList = new ArrayList<>();
        GSDKSystem.allSocketCostList = new ArrayList<>();
        // The first-probe flag is static, so it is reset before counting.
        GSDKSystem.setFirstSocketProbe(true);
        // probeFlag 0 skips the probe entirely.
        config.probeFlag = 0;
        new SocketCostTask(config).run();
        assertEquals(0, GSDKSystem.allSocketCostList.size());

        config.probeFlag = 1;
        // The first run goes to firstSocketCostList, the second to socketCostList.
        new SocketCostTask(config).run();
        new SocketCostTask(config).run();
        // The closed port refuses the third connect, which is recorded as -1 in socketCostList and
        // in the all-probes list.
        server.close();
        new SocketCostTask(config).run();
        assertEquals(1, GSDKSystem.firstSocketCostList.size());
        assertTrue(GSDKSystem.firstSocketCostList.get(0) >= 0);
        assertEquals(2, GSDKSystem.socketCostList.size());
        assertEquals(-1L, (long) GSDKSystem.socketCostList.get(1));
        assertEquals(3, GSDKSystem.allSocketCostList.size());
    }

    @Test
    public void reportsReachTheNativeCore() {
        GSDKSystem system = new GSDKSystem(config);
        // Messages are handled only when the main looper is idled below.
        system.mHandler = new MainHandler(system, Looper.getMainLooper());
        // ReportTask takes the newest delay, 12.
        GSDKSystem.delayList.addAll(Arrays.asList(5L, 12L));
        GSDKSystem.pingValue = 3;
        GSDKSystem.socketCost = 4;
        new ReportTask(system).run();
        // Handles the first report while pingValue 3 and socketCost 4 are set.
        shadowOf(Looper.getMainLooper()).idle();
        // pingFlag 0 makes every later delay report send 0 for both readings.
        config.pingFlag = 0;
        new ReportTask(system).run();
        // Gives the summary 2 successes, 1 failure, min 3, max 5 and ratio 0.6666667.
        GSDKSystem.allSocketCostList = new ArrayList<>(Arrays.asList(-1L, 5L, 3L));
        new UploadTask(system).run();
        // Message 4 alone sends nothing, and a message 0 without a Payload is logged as a
        // MainHandler error instead of being sent.
        system.mHandler.sendEmptyMessage(4);
        system.mHandler.sendMessage(Message.obtain(system.mHandler, 0, "not a payload"));
        new ReportTask(system).run();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the four reports reach the native core, in posting order.
        assertEquals(Arrays.asList("12|delay|3|4", "12|delay|0|0", "127.0.0.1|socket|0.6666667|2|1|3|0|3|5|-1,5,3",
                "12|delay|0|0"), GSDKSystemTest.sent());
        assertTrue(ShadowLog.getLogsForTag("GSDKLog").get(0).msg.startsWith("MainHandler error:"));
    }
}
