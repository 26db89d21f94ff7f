// Stand-in for the login/social SDK core's login result: the channel's token, user id and channel id.
package com.tencent.imsdk.android.api.login;

import com.tencent.imsdk.android.api.IMSDKResult;

public class IMSDKLoginResult extends IMSDKResult {
    public String channelToken;
    public String channelUserId;
    public int channelId;

    public IMSDKLoginResult(int retCode, int thirdCode, String retMsg) {
        super(retCode, thirdCode, retMsg);
    }

    @Override
    public String toString() {
        return super.toString() + "{channelId=" + channelId + ", channelUserId=" + channelUserId
                + ", channelToken=" + channelToken + "}";
    }
}
