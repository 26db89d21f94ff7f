/*
 * Runs one sampling session across three threads: the caller of start and end, a daemon Timer that
 * runs the sample, probe and report tasks every second, and a HandlerThread whose handler receives
 * every message. Session state lives in static fields that start resets, the timer tasks append to
 * and the handler reads, which is why the lists are copy-on-write and the scalar readings
 * volatile. start posts its setup messages in a fixed order, and end posts the summary before its
 * final message, so both go through the one queue in that order. Results leave as pipe-separated
 * strings through JNIHelper.SendInfo.
 */
package com.tencent.gsdk.api;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.gsdk.utils.JNIHelper;
import com.tencent.gsdk.utils.NetUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One network-quality session. The game calls start with its config and end when it is done; the
 * samples are taken on one Timer and every message is handled on the session's own thread.
 */
public final class GSDKSystem {
    /**
     * Period of every timer task, and the delay before the first report.
     */
    static final long PERIOD_MS = 1000;
    /**
     * Connect timeout for each socket probe; UploadTask also counts any probe at or above it as a
     * timeout.
     */
    static final int SOCKET_TIMEOUT_MS = 2000;

    /**
     * The application context, so it can be cast to Application for the lifecycle callbacks and is
     * not tied to one activity.
     */
    static Context context;
    /**
     * True between start and end; end checks it so a second call returns without posting, and the
     * stop callback posts only while it is true.
     */
    static volatile boolean enable;
    /**
     * While true the stop callback posts nothing, as stopIsPostedOnlyForARunningSession shows.
     */
    static boolean isSelfAuthoring;
    static int stopState;
    /**
     * Latest gateway echo and socket connect times in ms, -1 until measured; timer tasks write
     * them and each report reads them on the handler thread, hence volatile.
     */
    static volatile long pingValue;
    static volatile long socketCost;
    /**
     * While true, the next socket probe goes to firstSocketCostList instead of socketCostList.
     */
    static volatile boolean firstSocketProbe;

    // A list is null while its flag is off.
    static List<Long> delayList;
    static List<Long> pingLossList;
    static List<Long> latencyList;
    static List<Long> receivedTrafficList;
    static List<Long> sentTrafficList;
    static List<Long> cpuUsageList;
    static List<Long> cpuFrequencyList;
    static List<Long> memoryUsageList;
    static List<Long> availableMemoryList;
    static List<Long> batteryLevelList;
    /**
     * Socket probes are split: the first of a session goes here, later ones go to socketCostList,
     * and every one, failures included, goes to allSocketCostList, which UploadTask sums up.
     */
    static List<Long> firstSocketCostList;
    static List<Long> socketCostList;
    static List<Long> allSocketCostList;

    /**
     * Only the latest session; start replaces it, and end and handleStop act on it.
     */
    private static GSDKSystem instance;

    GSDKConfig configIns;
    Handler mHandler;
    String sampleTarget;
    /**
     * Daemon, so a session never keeps the process alive; a cancelled Timer cannot schedule again,
     * so each session needs its own.
     */
    private final Timer timer = new Timer("GSDK-sample", true);
    private final LifecycleCallbacks callbacks = new LifecycleCallbacks(this);

    GSDKSystem(GSDKConfig config) {
        configIns = config;
        sampleTarget = config.host;
    }

    public static void start(Context ctx, GSDKConfig config) {
        // Lists and readings are reset before the handler exists, so no task of this session sees
        // values from a previous one.
        context = ctx.getApplicationContext();
        receivedTrafficList = newList(config.trafficFlag);
        sentTrafficList = newList(config.trafficFlag);
        cpuUsageList = newList(config.systemFlag);
        cpuFrequencyList = newList(config.systemFlag);
        memoryUsageList = newList(config.systemFlag);
        availableMemoryList = newList(config.systemFlag);
        batteryLevelList = newList(config.systemFlag);
        pingLossList = newList(config.pingFlag);
        firstSocketCostList = newList(config.probeFlag);
        socketCostList = newList(config.probeFlag);
        allSocketCostList = newList(config.probeFlag);
        // The latency and delay lists are always created, since ReportTask reads delayList without
        // a null check.
        latencyList = newList(1);
        delayList = newList(1);
        pingValue = -1;
        socketCost = -1;
        firstSocketProbe = true;
        NetUtils.setLatencyHost(config.host);

        instance = new GSDKSystem(config);
        HandlerThread thread = new HandlerThread("GSDK");
        thread.start();
        instance.mHandler = new MainHandler(instance, thread.getLooper());
        ((Application) context).registerActivityLifecycleCallbacks(instance.callbacks);
        // Set only once the handler exists, because the stop callback posts to mHandler while
        // enable is true.
        enable = true;

        // These messages queue on the single handler thread and are handled in this order.
        instance.mHandler.sendEmptyMessage(5);
        instance.mHandler.obtainMessage(2, config).sendToTarget();
        instance.mHandler.obtainMessage(3, config).sendToTarget();
        instance.mHandler.obtainMessage(6, new ReportTask(instance)).sendToTarget();
    }

    /** Sums up the socket probes for the native core, then ends the session. */
    public static void end() {
        if (!enable) {
            return;
        }
        // Cleared before posting, so a repeated end, such as a test teardown after a stop, does
        // nothing.
        enable = false;
        // The summary is posted ahead of message 9, so the queue handles it first.
        instance.mHandler.obtainMessage(7, new UploadTask(instance)).sendToTarget();
        instance.mHandler.sendEmptyMessage(9);
    }

    private static List<Long> newList(int flag) {
        return flag > 0 ? new CopyOnWriteArrayList<Long>() : null;
    }

    static void setFirstSocketProbe(boolean first) {
        firstSocketProbe = first;
    }

    /** Milliseconds one TCP connect takes, -1 when it fails. */
    static long measureSocketCost(String host, int port) {
        // Timed with nanoTime, which does not jump with wall-clock changes; the result is whole
        // milliseconds, truncated.
        long begin = System.nanoTime();
        try (Socket socket = new Socket()) {
            // A refused, unreachable or unresolved address, or no connection within 2000 ms,
            // throws an IOException and gives -1; the socket is closed either way.
            socket.connect(new InetSocketAddress(host, port), SOCKET_TIMEOUT_MS);
            return (System.nanoTime() - begin) / 1000000;
        } catch (IOException e) {
            return -1;
        }
    }

    static void handleStop(int code, int flag) {
        // Marked first so the lifecycle callback posts no second stop for this config.
        instance.configIns.stopped = true;
        // The stop report is sent right here on the calling thread, with the given flag in place
        // of pingFlag and the readings cut to int; end then queues the summary.
        new InfoSender(instance, flag, code, "stop", (int) pingValue, (int) socketCost).run();
        end();
    }

    void startSample(String target, SampleInfo info) {
        JNIHelper.SendInfo(target + "|" + info.label + "|" + info.ratio + "|" + info.success + "|" + info.failed
                + "|" + info.total + "|" + info.timeout + "|" + info.minValue + "|" + info.maxValue + "|" + info.detail);
    }

    void sendInfo(int value) {
        // With ping 3 and socket cost 4, a delay of 12 gives "12|delay|3|4"; the tests show a
        // pingFlag of 0 turns the last two into 0.
        new InfoSender(this, configIns.pingFlag, value, "delay", (int) pingValue, (int) socketCost).run();
    }

    void addTask() {
        // Starts at once and repeats every PERIOD_MS; a Timer has one thread, so a slow run delays
        // the later ones.
        timer.schedule(new SampleTask(configIns), 0, PERIOD_MS);
    }

    void addIdcTask(GSDKConfig config) {
        timer.schedule(new SocketCostTask(config), 0, PERIOD_MS);
        // Both share the timer thread with the sampling, so a slow connect or echo holds back the
        // other tasks.
        timer.schedule(new ProbeTask(config, 1), 0, PERIOD_MS);
    }

    void addVecTask(GSDKConfig config) {
        timer.schedule(new ProbeTask(config, 4), 0, PERIOD_MS);
    }

    void addReportTask(ReportTask task) {
        // Starts one period late, after the probes have had a first run.
        timer.schedule(task, PERIOD_MS, PERIOD_MS);
    }

    void addUploadTask(UploadTask task) {
        // Runs on the caller's thread; UploadTask then posts its result back to the handler.
        task.run();
    }

    void finishTasks() {
        // Cancelling stops future runs; a run already under way still finishes.
        timer.cancel();
        ((Application) context).unregisterActivityLifecycleCallbacks(callbacks);
        // quitSafely still handles messages already due, such as a summary posted just before,
        // before the thread ends.
        mHandler.getLooper().quitSafely();
    }
}
