// Stand-in for the login/social SDK core's result listener.
package com.tencent.imsdk.android.api;

public interface IMSDKResultListener<T> {
    void onResult(T result);
}
