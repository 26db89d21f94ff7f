/*
 * Timer task that takes one network measurement per run and appends it to GSDKSystem's static
 * lists. The type passed at construction picks ping or latency, and any list that is null is
 * skipped.
 */
package com.tencent.gsdk.api;

import java.util.TimerTask;

import com.tencent.gsdk.utils.NetUtils;

final class ProbeTask extends TimerTask {

    private int pingFlag;
    private int type;

    /**
     * pingFlag is copied once, so later config changes do not reach an already scheduled task.
     */
    public ProbeTask(GSDKConfig config, int type) {
        pingFlag = config.pingFlag;
        this.type = type;
    }

    @Override
    public final void run() {
        // type 4 is the ping probe
        if (pingFlag > 0 && type == 4) {
            GSDKSystem.pingValue = NetUtils.ping(GSDKSystem.context);
            if (GSDKSystem.delayList != null) {
            	GSDKSystem.delayList.add(GSDKSystem.pingValue);
            }
            if (GSDKSystem.pingLossList != null) {
                long value = NetUtils.getPingLoss(GSDKSystem.context);
                GSDKSystem.pingLossList.add(value);
            }
        } else {
            // Also reached for type 4 with pinging off; then nothing is recorded. Other types
            // measure only while connected, and add the same value to latencyList and delayList.
            if (NetUtils.isConnected(GSDKSystem.context) && (type != 4)) {
                long value = NetUtils.measureLatency();
                if (GSDKSystem.latencyList != null) {
                	GSDKSystem.latencyList.add(value);
                }
                if (GSDKSystem.delayList != null) {
                	GSDKSystem.delayList.add(value);
                }
            }
        }
    }
}
