/*
 * Holds a session's sampling switches and probe endpoint, and reads the device figures the timer
 * samples take: per-app traffic from TrafficStats, CPU load from /proc/stat, cpu0 frequency from
 * sysfs, memory from ActivityManager and battery from the sticky battery broadcast. The memory and
 * battery readers use GSDKSystem.context, so GSDKSystem.start, or a test, must have set it first.
 * getCpuUsage keeps the previous totals in static fields, so each call measures only the stretch
 * since the call before.
 */
package com.tencent.gsdk.api;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * What a session samples (a flag above 0 turns a group on) and the host and port it probes; the
 * static readings are the device figures the samples take.
 */
public final class GSDKConfig {
    /**
     * Each flag turns its group on when above 0: GSDKSystem.start creates a group's lists only
     * then, and the tests show the tasks check the flags again on every run.
     */
    public int pingFlag;
    public int probeFlag;
    public int trafficFlag;
    public int systemFlag;
    public String host;
    public int port;
    /**
     * Set once a stop has been handled; while it is true the lifecycle callback posts no further
     * stop, as the tests show.
     */
    volatile boolean stopped;

    /**
     * Totals from the previous getCpuUsage call, zero before the first, guarded by that method's
     * class-level lock.
     */
    private static long lastCpuTotal;
    private static long lastCpuIdle;

    static long getReceivedTraffic(Context context) {
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
    }

    static long getSentTraffic(Context context) {
        return TrafficStats.getUidTxBytes(context.getApplicationInfo().uid);
    }

    /** Percent of CPU time busy since the last reading (since boot on the first), -1 when unreadable. */
    static synchronized float getCpuUsage() {
        try {
            // cpu user nice system idle iowait irq softirq steal
            String[] fields = firstLine("/proc/stat").trim().split("\\s+");
            long total = 0;
            // Field 0 is the cpu label, so the eight counters are summed from index 1.
            for (int i = 1; i <= 8; i++) {
                total += Long.parseLong(fields[i]);
            }
            // Idle and iowait together count as not busy.
            long idle = Long.parseLong(fields[4]) + Long.parseLong(fields[5]);
            long spent = total - lastCpuTotal;
            long idled = idle - lastCpuIdle;
            lastCpuTotal = total;
            lastCpuIdle = idle;
            // Example: totals 1000 then 1400 with idle 600 then 700 give spent 400, idled 100 and
            // (400 - 100) / 400 = 75%. No ticks between two calls gives spent 0 and a reading of 0
            // instead of a division by zero.
            return spent > 0 ? 100f * (spent - idled) / spent : 0;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** cpu0's current frequency in MHz, -1 when unreadable. */
    static float getCpuFrequency() {
        try {
            // The file holds kHz, so 1800000 becomes 1800.0 MHz; a missing file or a bad number
            // gives -1.
            return Long.parseLong(firstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq").trim()) / 1000f;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    static long getMemoryUsage() {
        ActivityManager.MemoryInfo info = memoryInfo();
        // Bytes in use system-wide, as total minus what ActivityManager reports available.
        return info.totalMem - info.availMem;
    }

    static long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    /** Battery percent from the sticky battery broadcast, -1 before there is one. */
    static long getBatteryLevel() {
        // Registering a null receiver only returns the last sticky battery intent and keeps no
        // registration.
        Intent battery = GSDKSystem.context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        // Level is scaled to percent: level 45 of scale 50 gives 4500 / 50 = 90; a missing level
        // gives -1 under the default scale of 100.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) * 100L / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) GSDKSystem.context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    /**
     * Only the first line is read; an empty file gives null, and the reader is closed either way.
     */
    private static String firstLine(String path) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            return reader.readLine();
        }
    }
}
