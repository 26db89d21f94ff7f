// Stand-in for the login/social SDK core's tools: the current activity and small helpers.
package com.tencent.imsdk.android.tools;

import android.app.Activity;

import java.util.Map;
import java.util.TreeMap;

public class T {
    public static Activity mGlobalActivityUpToDate;

    public static boolean ckIsEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static Map<String, String> getSortableMap() {
        return new TreeMap<String, String>();
    }
}
