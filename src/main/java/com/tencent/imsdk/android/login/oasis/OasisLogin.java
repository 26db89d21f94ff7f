/*
 * Connects OASIS login to the login interface of the surrounding SDK. login2Channel() opens a
 * proxy activity, registers a handler under OasisAgent.OASIS_LOGIN_CALLBACK in
 * OasisAgent.mOasisMessagesQueue and calls OASISPlatform.login(). The callback turns a UserInfo
 * into a sorted map passed to the listener's onNotify, or turns an error into an IMSDKLoginResult.
 * The static switchLogin() reuses the most recently constructed instance to send OASIS user data
 * to the SDK's "user/login" endpoint.
 */
package com.tencent.imsdk.android.login.oasis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.base.entity.UserInfo;
import com.tencent.imsdk.android.OasisAgent;
import com.tencent.imsdk.android.api.IMSDKResultListener;
import com.tencent.imsdk.android.api.login.IMSDKLoginResult;
import com.tencent.imsdk.android.base.IMSDKListener;
import com.tencent.imsdk.android.base.IMSDKProxyActivity;
import com.tencent.imsdk.android.base.login.IMSDKLoginBase;
import com.tencent.imsdk.android.tools.InnerStat;
import com.tencent.imsdk.android.tools.T;
import com.tencent.imsdk.android.tools.log.IMLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OasisLogin extends IMSDKLoginBase {
    /**
     * Set by each constructor call, so it holds the latest instance; switchLogin() does nothing
     * until one exists.
     */
    private static OasisLogin mOasisLoginIns = null;

    public OasisLogin(Context ctx) {
        super(ctx);

        mSTBuilder = new InnerStat.Builder(ctx, "2.5.7", OASISPlatform.getSdkVersion());
        mOasisLoginIns = this;
    }

    @Override
    public boolean isChannelLogin() {
        UserInfo uInfo = OASISPlatform.getUserInfo();

        // Login counts as active only when OASIS returns user info whose token and uid both pass
        // the T.ckIsEmpty check.
        if (null != uInfo && !T.ckIsEmpty(uInfo.token) && !T.ckIsEmpty(uInfo.uid)) {
            return true;
        }

        return false;
    }

    @Override
    public void login2Channel(LoginAction loginAction,
                              String subChannel,
                              final IMSDKListener<Map<String, String>> innerListener,
                              Object... extensions) {
        IMLogger.d("Oasis login start...");

        IMSDKProxyActivity.registerLifeCycle(mCurCtx, new IMSDKProxyActivity.LifeCycleCallback() {
            protected void onActivityCreate(Bundle savedInstanceState, final Activity activity) {
                // The login callback handler is put in place before login starts so the callback can
                // reach it; the proxy activity is finished after every outcome.
                OasisAgent.mOasisMessagesQueue.put(OasisAgent.OASIS_LOGIN_CALLBACK, new OasisAgent.IOasisEventHandler() {
                    @Override
                    public void onProcessEvent(Object... extras) {
                        IMLogger.d("onProcessEvent extras.size = " + extras.length);
                        // One extra is read as a successful UserInfo; this check must come before
                        // the two-extra check.
                        if (OasisAgent.checkArgs(1, extras)) {
                            UserInfo uInfo = (UserInfo) extras[0];
                            processCallback(uInfo, innerListener);
                        } else if (OasisAgent.checkArgs(2, extras)) {
                            // error
                            IMSDKLoginResult imsdkLoginResult = new IMSDKLoginResult(9999, ((Integer) extras[0]).intValue(), (String) extras[1]);

                            JSONObject jsonTypeObj = new JSONObject();
                            try {
                                jsonTypeObj.put("type", "quitApplication");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            imsdkLoginResult.retExtraJson = jsonTypeObj.toString();

                            // If the JSON put fails, retExtraJson holds "{}" rather than the type
                            // field.
                            innerListener.onResult(imsdkLoginResult);
                        } else {
                            IMSDKLoginResult imsdkLoginResult = new IMSDKLoginResult(9999, -1, "oasis login error callback");
                            innerListener.onResult(imsdkLoginResult);
                        }
                        activity.finish();
                    }
                });
                // Called after the handler is registered so that the login callback has somewhere
                // to go.
                OASISPlatform.login(activity, -1);

            }

            @Override
            protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
    }

    private void processCallback(UserInfo userInfo, IMSDKListener<Map<String, String>> innerListener) {
        IMLogger.d("userInfo = " + userInfo.uid + ", type = " + userInfo.type);

        Map<String, String> bizMap = T.getSortableMap();

        bizMap.put("sUserId", userInfo.uid);
        bizMap.put("sToken", userInfo.token);
        bizMap.put("iType", String.valueOf(userInfo.type));
        bizMap.put("iChannel", OasisAgent.CHANNEL_ID);

        // Success goes through onNotify with the channel fields, not onResult.
        innerListener.onNotify(bizMap);
    }

    @NonNull
    @Override
    public IMSDKLoginResult modifyLoginResultAsChannel(IMSDKLoginResult loginResult) {
        // Token and user id are copied only when OASIS has user info; channelId is set either way.
        UserInfo userInfo = OASISPlatform.getUserInfo();
        if (null != userInfo) {
            loginResult.channelToken = userInfo.token;
            loginResult.channelUserId = userInfo.uid;
        }
        // Integer.parseInt throws NumberFormatException if CHANNEL_ID is not a decimal integer.
        loginResult.channelId = Integer.parseInt(OasisAgent.CHANNEL_ID);
        return loginResult;
    }

    @Override
    public int getChannelId() {
        return Integer.parseInt(OasisAgent.CHANNEL_ID);
    }

    public static void switchLogin(final UserInfo userInfo, final IMSDKResultListener<IMSDKLoginResult> listener) {
        IMLogger.w("switchLogin start...");

        // Returns without calling the listener when no instance or current activity exists.
        if (null == mOasisLoginIns || null == T.mGlobalActivityUpToDate) {
            return;
        }

        // The map is built on the UI thread of T.mGlobalActivityUpToDate, using the same keys as
        // processCallback.
        T.mGlobalActivityUpToDate.runOnUiThread(new Runnable() {
            public void run() {
                Map<String, String> bizMap = T.getSortableMap();

                bizMap.put("sUserId", userInfo.uid);
                bizMap.put("sToken", userInfo.token);
                bizMap.put("iType", String.valueOf(userInfo.type));
                bizMap.put("iChannel", OasisAgent.CHANNEL_ID);

                mOasisLoginIns.connectIMSDK("user/login",
                        bizMap,
                        listener);
            }
        });
    }
}
