// Stand-in for the Oasis platform SDK's game callback interface.
package com.lannorio.sdk;

import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.UserInfo;

public interface OASISPlatformInterface {
    void reloadGame(UserInfo userInfo);

    void paymentCallback(String orderIdCPString, int flag, String msg);

    void fbRequestCallback(int requestAction, int flag, String msg);

    void fbFriendsListCallback(int type, int errCode, FBPageInfo fbPageInfo);

    void getExtendValue(String strParams, String type, String extend, String extendType, OasisCallback callback);

    void connectCallbak(String serverMsg, int state, String error);

    void quitApplication(int type, String message);
}
