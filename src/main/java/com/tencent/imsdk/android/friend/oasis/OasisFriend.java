/*
 * Adapts the OASIS platform's sharing to the friend interface of the surrounding SDK: share()
 * accepts two request types, and invite(), sendMessage() and any other share type answer at once
 * with result code 7. For an accepted share, handleOasisMessage() opens a proxy activity,
 * registers a handler under OasisAgent.OASIS_FRIEND_CALLBACK in the shared
 * OasisAgent.mOasisMessagesQueue and then starts the OASIS call. The platform's later callback
 * reaches that handler, which turns its three extras into an IMSDKResult through processCallback()
 * and finishes the proxy activity.
 */
package com.tencent.imsdk.android.friend.oasis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannorio.sdk.OASISPlatform;
import com.tencent.imsdk.android.OasisAgent;
import com.tencent.imsdk.android.api.IMSDKResult;
import com.tencent.imsdk.android.api.IMSDKResultListener;
import com.tencent.imsdk.android.api.relation.IMSDKFriendReqInfo;
import com.tencent.imsdk.android.base.IMSDKProxyActivity;
import com.tencent.imsdk.android.base.relation.IMSDKFriendBase;
import com.tencent.imsdk.android.tools.DeviceUtils;
import com.tencent.imsdk.android.tools.InnerStat;
import com.tencent.imsdk.android.tools.log.IMLogger;

public class OasisFriend extends IMSDKFriendBase {
    /**
     * Stays null when the constructor receives a null context; the image-upload path passes it to
     * DeviceUtils.isAppInstalled.
     */
    private Context mCtx = null;

    private final String FB_PACKAGE_NAME = "com.facebook.katana";

    public OasisFriend(Context ctx) {
        super(ctx);

        // A null context skips both mCtx and mSTBuilder setup, so reportEvent then does nothing.
        if (null == ctx) {
            return;
        }

        mCtx = ctx;

        mSTBuilder = new InnerStat.Builder(ctx, "2.5.7", OASISPlatform.getSdkVersion());
        IMLogger.d("init success!");
    }

    private void reportEvent(String method, String exception, String result) {
        // Events are only reported when the constructor has built the stat builder.
        if (null != mSTBuilder) {
            mSTBuilder.setMethod(method)
                    .setStage(exception)
                    .setResult(result)
                    .create()
                    .reportEvent();
        }
    }

    @Override
    public void invite(IMSDKFriendReqInfo info,
                       final IMSDKResultListener listener,
                       Object... extensions) {
        // Invites are not carried out here; a caller with a listener gets code 7 straight away.
        if (null != listener) {
            listener.onResult(new IMSDKResult(7));
        } else {
            IMLogger.e("invite listener is NULL, please check!!!");
        }
    }

    @Override
    public void share(IMSDKFriendReqInfo info,
                      final IMSDKResultListener listener,
                      Object... extensions) {
        // Without a listener there is nowhere to send the result, so no share is attempted.
        if (null == listener) {
            IMLogger.e("share listener is NULL, please check!!!");
            return;
        }

        switch (info.type) {
            case 3: // link share
            case 5: // image upload
                handleOasisMessage(info, listener, extensions);
                break;
            default:
                IMLogger.w("not support type = " + info.type);
                // Unsupported types get the same code 7 that invite() and sendMessage() return.
                listener.onResult(new IMSDKResult(7));
                break;
        }
    }


    /**
     * Runs the share inside a proxy activity because both Oasis calls take an Activity. The friend
     * callback handler is put in place before the share starts so the result can reach it, and
     * each handled path finishes that activity.
     */
    private void handleOasisMessage(final IMSDKFriendReqInfo info,
                                    final IMSDKResultListener listener,
                                    Object... extensions) {
        IMLogger.d("handleOasisMessage info = " + info.toString());

        IMSDKProxyActivity.registerLifeCycle(mCtx, new IMSDKProxyActivity.LifeCycleCallback() {
            protected void onActivityCreate(Bundle savedInstanceState, final Activity activity) {
                OasisAgent.mOasisMessagesQueue.put(OasisAgent.OASIS_FRIEND_CALLBACK, new OasisAgent.IOasisEventHandler() {
                    @Override
                    public void onProcessEvent(Object... extras) {
                        IMLogger.d("onProcessEvent extras.size = " + extras.length);
                        // Expects request action, result code and request id, in that order;
                        // extras[0] and extras[1] are cast to Integer and extras[2] to String.
                        if (OasisAgent.checkArgs(3, extras)) {
                            processCallback((Integer) extras[0], (Integer) extras[1], (String) extras[2], listener);
                        } else {
                            IMSDKResult imsdkResult = new IMSDKResult(9999, -1, "oasis share error callback");
                            listener.onResult(imsdkResult);
                        }
                        // Runs after either branch, so every callback that reaches this handler
                        // closes the proxy activity.
                        activity.finish();
                    }
                });

                if (3 == info.type) {
                    IMLogger.d("shareByFacebook start");
                    // The activity is left open here; the registered handler finishes it when the
                    // platform calls back.
                    OASISPlatform.shareByFacebook(activity, info.link, info.imagePath, info.title, null, info.content);
                } else if (5 == info.type) {
                    IMLogger.d("uploadImage start");

                    // Upload needs the app named by FB_PACKAGE_NAME; without it, code 15 is
                    // reported and the activity closes without calling OASIS.
                    if (!DeviceUtils.isAppInstalled(mCtx, FB_PACKAGE_NAME)) {
                        IMSDKResult imsdkResult = new IMSDKResult(15, 15, "need Facebook App installed !");
                        listener.onResult(imsdkResult);
                        activity.finish();
                    } else {
                        IMLogger.d("imagePath = " + info.imagePath);
                        OASISPlatform.uploadImage(activity, info.imagePath);
                    }
                }
            }

            @Override
            protected boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                // Share results arrive through the friend callback handler rather than here.
                return false;
            }
        });
    }

    private void processCallback(int requestAction, int resultCode, String requestId, IMSDKResultListener listener) {
        IMLogger.d("requestAction = " + requestAction + ", resultCode = " + resultCode);
        // Only request action 0 reports success or cancel; for example, resultCode -1 with action
        // 1 sends nothing to the listener, although the caller still finishes the activity.
        if (resultCode == -1) {
            if (requestAction == 0) {
                IMSDKResult imsdkResult = new IMSDKResult(1, 1, "share success !");
                listener.onResult(imsdkResult);
            }
        } else if (resultCode == 2) {
            if (requestAction == 0) {
                IMSDKResult imsdkResult = new IMSDKResult(2, 2, "share canceled !");
                listener.onResult(imsdkResult);
            }
        } else {
            // Any other code is passed through: resultCode 5 gives IMSDKResult(9999, 5, "oasis
            // share error !").
            IMSDKResult imsdkResult = new IMSDKResult(9999, resultCode, "oasis share error !");
            listener.onResult(imsdkResult);
        }
    }

    @Override
    public void sendMessage(IMSDKFriendReqInfo info,
                            final IMSDKResultListener listener,
                            Object... extensions) {
        if (null != listener) {
            // Like invite(), messages are answered with code 7 and nothing is sent.
            listener.onResult(new IMSDKResult(7));
        } else {
            IMLogger.e("sendMessage listener is NULL, please check!!!");
        }
    }

    @Override
    public String getChannelId() {
        // Same channel id that OasisLogin reports.
        return OasisAgent.CHANNEL_ID;
    }
}
