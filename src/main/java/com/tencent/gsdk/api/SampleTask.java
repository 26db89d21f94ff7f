/*
 * Timer task that takes one reading per run of traffic and system metrics, each only if its flag
 * is positive, and appends each reading to the matching static GSDKSystem list. The flags are
 * copied from the config once, at construction.
 */
package com.tencent.gsdk.api;

import java.util.TimerTask;

final class SampleTask extends TimerTask {

    private int trafficEnabled;
    private int systemEnabled;

    public SampleTask(GSDKConfig config) {
        trafficEnabled = config.trafficFlag;
        systemEnabled = config.systemFlag;
    }

    @Override
    public final void run() {
        long trfValue = 0;
        long value = 0;
        // The traffic lists get no null check, unlike the system lists. With trafficFlag positive,
        // receivedTrafficList and sentTrafficList must therefore exist before the first run, or
        // run throws.
        if (trafficEnabled > 0) {
            trfValue = GSDKConfig.getReceivedTraffic(GSDKSystem.context);
            GSDKSystem.receivedTrafficList.add(trfValue);
            value = GSDKConfig.getSentTraffic(GSDKSystem.context);
            GSDKSystem.sentTrafficList.add(value);
        }
        // Each system metric is read and stored only if its list is non-null, so a metric can be
        // turned off by leaving its list null.
        if (systemEnabled > 0) {
            if (GSDKSystem.cpuUsageList != null) {
                // value is reused for every reading; each list gets the value just read.
                value = (long) GSDKConfig.getCpuUsage();
                GSDKSystem.cpuUsageList.add(value);
            }
            if (GSDKSystem.cpuFrequencyList != null) {
                value = (long) GSDKConfig.getCpuFrequency();
                GSDKSystem.cpuFrequencyList.add(value);
            }
            if (GSDKSystem.memoryUsageList != null) {
                value = GSDKConfig.getMemoryUsage();
                GSDKSystem.memoryUsageList.add(value);
            }
            if (GSDKSystem.availableMemoryList != null) {
                value = GSDKConfig.getAvailableMemory();
                GSDKSystem.availableMemoryList.add(value);
            }
            if (GSDKSystem.batteryLevelList != null) {
                value = GSDKConfig.getBatteryLevel();
                GSDKSystem.batteryLevelList.add(value);
            }
        }
    }
}
