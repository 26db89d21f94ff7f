/*
 * Reads GSDKSystem.delayList on the timer thread and leaves the rest to the session's handler by
 * posting a Payload.
 */
package com.tencent.gsdk.api;

import java.util.List;
import java.util.TimerTask;

/**
 * Timer job that hands the latest delay reading (-1 before there is one) to the handler as
 * message 0.
 */
final class ReportTask extends TimerTask {
    private final GSDKSystem system;

    ReportTask(GSDKSystem system) {
        this.system = system;
    }

    @Override
    public final void run() {
        List<Long> delays = GSDKSystem.delayList;
        // delayList must be non-null, which start ensures; with [5, 12] the report carries 12.
        int delay = delays.isEmpty() ? -1 : delays.get(delays.size() - 1).intValue();
        system.mHandler.obtainMessage(0, new Payload(system, delay)).sendToTarget();
    }
}
