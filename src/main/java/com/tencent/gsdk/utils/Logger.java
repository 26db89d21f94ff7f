/*
 * Writes debug and error lines to the Android log under the fixed tag GSDKLog, which the tests
 * read back to check handler errors.
 */
package com.tencent.gsdk.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "GSDKLog";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
