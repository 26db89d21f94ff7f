// Stand-in for the payment SDK core's logger.
package com.tencent.midas.oversea.comm;

import android.util.Log;

public class APLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
