// Stand-in for the login/social SDK core's login channel base; connectIMSDK stands for its login server (success from the map).
package com.tencent.imsdk.android.base.login;

import android.content.Context;

import com.tencent.imsdk.android.api.IMSDKResultListener;
import com.tencent.imsdk.android.api.login.IMSDKLoginResult;
import com.tencent.imsdk.android.base.IMSDKListener;
import com.tencent.imsdk.android.tools.InnerStat;
import com.tencent.imsdk.android.tools.log.IMLogger;

import java.util.Map;

public abstract class IMSDKLoginBase {
    protected Context mCurCtx;
    protected InnerStat.Builder mSTBuilder;

    public enum LoginAction {
        LOGIN
    }

    public IMSDKLoginBase(Context ctx) {
        mCurCtx = ctx;
    }

    public abstract boolean isChannelLogin();

    public abstract void login2Channel(LoginAction loginAction, String subChannel,
                                       IMSDKListener<Map<String, String>> innerListener, Object... extensions);

    public abstract IMSDKLoginResult modifyLoginResultAsChannel(IMSDKLoginResult loginResult);

    public abstract int getChannelId();

    protected void connectIMSDK(String path, Map<String, String> params, IMSDKResultListener<IMSDKLoginResult> listener) {
        IMLogger.d("connectIMSDK " + path + " " + params);
        IMSDKLoginResult result = new IMSDKLoginResult(1, 1, "login success");
        result.channelUserId = params.get("sUserId");
        result.channelToken = params.get("sToken");
        // The listener is called synchronously on the caller's thread, after
        // modifyLoginResultAsChannel, rather than after a network round trip.
        listener.onResult(modifyLoginResultAsChannel(result));
    }
}
