// Stand-in for the login/social SDK core's friend channel base.
package com.tencent.imsdk.android.base.relation;

import android.content.Context;

import com.tencent.imsdk.android.api.IMSDKResultListener;
import com.tencent.imsdk.android.api.relation.IMSDKFriendReqInfo;
import com.tencent.imsdk.android.tools.InnerStat;

public abstract class IMSDKFriendBase {
    protected InnerStat.Builder mSTBuilder;

    public IMSDKFriendBase(Context ctx) {
    }

    public abstract void invite(IMSDKFriendReqInfo info, IMSDKResultListener listener, Object... extensions);

    public abstract void share(IMSDKFriendReqInfo info, IMSDKResultListener listener, Object... extensions);

    public abstract void sendMessage(IMSDKFriendReqInfo info, IMSDKResultListener listener, Object... extensions);

    public abstract String getChannelId();
}
