// Stand-in for the login/social SDK core's logger (tag "IMSDK").
package com.tencent.imsdk.android.tools.log;

import android.util.Log;

public class IMLogger {
    public static void d(String msg) {
        Log.d("IMSDK", msg);
    }

    public static void w(String msg) {
        Log.w("IMSDK", msg);
    }

    public static void e(String msg) {
        Log.e("IMSDK", msg);
    }
}
