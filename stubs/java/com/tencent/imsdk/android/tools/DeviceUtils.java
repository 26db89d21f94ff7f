// Stand-in for the login/social SDK core's device helpers: asks the PackageManager.
package com.tencent.imsdk.android.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
