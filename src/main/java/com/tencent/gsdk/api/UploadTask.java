/*
 * Folds every socket probe of the session into counts, a min and max over the successes and a
 * comma-joined list of all values, then posts the result for sending; end posts this task once per
 * session.
 */
package com.tencent.gsdk.api;

import java.util.Collections;
import java.util.List;

/**
 * Sums up the session's socket probes into one SampleInfo and hands it to the handler as message 1:
 * -1 is a failed connect, and a probe that took the whole connect timeout counts as a timeout.
 */
final class UploadTask implements Runnable {
    private final GSDKSystem system;

    UploadTask(GSDKSystem system) {
        this.system = system;
    }

    @Override
    public final void run() {
        // With probing off the list is null and is summed as empty: total 0 and ratio 0.
        List<Long> values = GSDKSystem.allSocketCostList != null ? GSDKSystem.allSocketCostList : Collections.<Long>emptyList();
        int success = 0;
        int failed = 0;
        int timeout = 0;
        // -1 means no success yet; both stay -1 if every probe failed.
        int min = -1;
        int max = -1;
        StringBuilder detail = new StringBuilder();
        for (long value : values) {
            if (value >= 0) {
                success++;
                min = (min < 0 || value < min) ? (int) value : min;
                max = Math.max(max, (int) value);
            } else {
                failed++;
            }
            // Checked apart from success, so a probe of 2000 ms or more counts in both.
            if (value >= GSDKSystem.SOCKET_TIMEOUT_MS) {
                timeout++;
            }
            detail.append(detail.length() > 0 ? "," : "").append(value);
        }
        int total = values.size();
        // Example: values -1, 5, 3 give success 2, failed 1, total 3, timeout 0, min 3, max 5 and
        // ratio 2 / 3 = 0.6666667.
        float ratio = total > 0 ? (float) success / total : 0;
        system.mHandler.obtainMessage(1, new SampleInfo("socket", ratio, success, failed, total, timeout, min, max,
                detail.toString())).sendToTarget();
    }
}
