// Stand-in for the login/social SDK core's config: reads the app's meta-data, the default when absent.
package com.tencent.imsdk.android.api.config;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.imsdk.android.tools.T;

/**
 * Ignoring key, this stub reads only meta-data, or defaultValue when no activity is set.
 */
public class IMSDKConfig {
    public static boolean getOrMetaData(String key, String metaDataKey, boolean defaultValue) {
        Activity activity = T.mGlobalActivityUpToDate;
        if (activity == null) {
            return defaultValue;
        }
        try {
            Bundle metaData = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getBoolean(metaDataKey, defaultValue) : defaultValue;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
