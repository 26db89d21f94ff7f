// Stand-in for GSDK's native core (a .so that can't be had): logs each line it is sent (tag "GSDK").
package com.tencent.gsdk.utils;

import android.util.Log;

public class JNIHelper {
    public static void SendInfo(String info) {
        Log.i("GSDK", info);
    }
}
