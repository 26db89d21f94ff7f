// Stand-in for the login/social SDK core's error-code table: keeps the context it is initialised with.
package com.tencent.imsdk.android.base;

import android.content.Context;

public class IMSDKErrCode {
    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context;
    }
}
