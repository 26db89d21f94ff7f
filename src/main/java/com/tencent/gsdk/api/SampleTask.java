package com.tencent.gsdk.api;

import java.util.TimerTask;

/**
 * Timer job that appends one reading per enabled metric group on each run; the flags are copied at
 * construction, so later config changes do not affect it.
 */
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
        long cpuValue = 0;
        // Traffic lists are used without a null check, unlike the system lists below, so they must
        // exist whenever trafficFlag is positive.
        if (trafficEnabled > 0) {
            trfValue = GSDKConfig.getReceivedTraffic(GSDKSystem.context);
            GSDKSystem.receivedTrafficList.add(trfValue);
            cpuValue = GSDKConfig.getSentTraffic(GSDKSystem.context);
            GSDKSystem.sentTrafficList.add(cpuValue);
        }
        if (systemEnabled > 0) {
            if (GSDKSystem.cpuUsageList != null) {
                // cpuValue is reused for every reading; each list gets the value just read.
                cpuValue = (long) GSDKConfig.getCpuUsage();
                GSDKSystem.cpuUsageList.add(cpuValue);
            }
            if (GSDKSystem.cpuFrequencyList != null) {
                cpuValue = (long) GSDKConfig.getCpuFrequency();
                GSDKSystem.cpuFrequencyList.add(cpuValue);
            }
            if (GSDKSystem.memoryUsageList != null) {
                cpuValue = GSDKConfig.getMemoryUsage();
                GSDKSystem.memoryUsageList.add(cpuValue);
            }
            if (GSDKSystem.availableMemoryList != null) {
                cpuValue = GSDKConfig.getAvailableMemory();
                GSDKSystem.availableMemoryList.add(cpuValue);
            }
            if (GSDKSystem.batteryLevelList != null) {
                cpuValue = GSDKConfig.getBatteryLevel();
                GSDKSystem.batteryLevelList.add(cpuValue);
            }
        }
    }
}
