// Stand-in for the login/social SDK core's inner listener of a channel plug-in.
package com.tencent.imsdk.android.base;

import com.tencent.imsdk.android.api.IMSDKResult;

public interface IMSDKListener<T> {
    void onNotify(T data);

    void onResult(IMSDKResult result);
}
