package com.tencent.imsdk.android.extend.oasis;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformConstant;
import com.lannorio.sdk.base.entity.UserInfo;
import com.tencent.imsdk.android.OasisAgent;
import com.tencent.imsdk.android.api.IMSDKResultListener;
import com.tencent.imsdk.android.api.config.IMSDKConfig;
import com.tencent.imsdk.android.api.login.IMSDKLoginResult;
import com.tencent.imsdk.android.base.IMSDKErrCode;
import com.tencent.imsdk.android.login.oasis.OasisLogin;
import com.tencent.imsdk.android.tools.T;
import com.tencent.imsdk.android.tools.log.IMLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OASIS扩展<br>
 * OasisExtend Oasis extend
 */
public class OasisExtend {

    /**
     * 开启线条登录界面样式的meta-data标记<br>
     * Meta-data key for enabling the line login style
     */
    final static String IMSDK_OASIS_LOGIN_LINE_ENABLE = "IMSDK_OASIS_LOGIN_LINE_ENABLE";
    
    /**
     * 初始化
     * <p>
     * 请确保在该接口将上下文传入。
     * <p>
     * Please make sure the context passed in the interface.
     * 
     * @param activity 当前上下文 current context
     * 
     * @return true 初始化成功 true mean initialize success , false mean initialize fail.
     */
    public static boolean initialize(@NonNull Activity activity) {
        boolean isSuccess = false;
        // @NonNull is only an annotation, so a null can still arrive at runtime; in that case
        // nothing is set up and false is returned.
        if (activity == null) {
            IMLogger.e("OasisExtend init activity is null");
        } else {
            // Later calls such as setLanguage, showMenu and trackEvent read this shared activity,
            // so until initialize succeeds they silently do nothing.
            T.mGlobalActivityUpToDate = activity;
            IMSDKErrCode.initialize(activity.getApplicationContext());
            OASISPlatform.init(activity);
            OASISPlatform.setOASISPlatformInterfaceImpl(new OasisAgent.MyOASISPlatformInterface());
            
            /* 打开线条登录样式注意事项：
             * 此处一定要确保activity不为null
             * Precautions for opening line login style:
             * Make sure the activity is not null */
            Boolean isOpenLoginStyleForLine = IMSDKConfig.getOrMetaData(IMSDK_OASIS_LOGIN_LINE_ENABLE, IMSDK_OASIS_LOGIN_LINE_ENABLE,false);
            // The meta-data flag defaults to false when absent, which leaves the line login style
            // off.
            OASISPlatform.openLoginStyleForLine(activity, isOpenLoginStyleForLine);
            isSuccess = true;
        }
        return isSuccess;
    }
   
   
    /**
     * 注册内部使用的事件
     * 
     * @param listener OasisListener
     */
    public static void setOasisListener(final IMSDKResultListener<IMSDKLoginResult> listener) {
        if (listener != null) {
            OasisAgent.mOasisMessagesQueue.put(OasisAgent.OASIS_SWITCH_CALLBACK, new OasisAgent.IOasisEventHandler() {

                @Override
                public void onProcessEvent(Object... extras) {
                    IMLogger.d("onProcessEvent extras.size = " + extras.length);
                    // The shape of extras chooses the branch. A single extra must be a UserInfo
                    // and means a switch login. Two extras must be an Integer code and a String
                    // message. A wrong type throws ClassCastException.
                    if (OasisAgent.checkArgs(1, extras)) {
                        UserInfo userInfo = (UserInfo) extras[0];
                        OasisLogin.switchLogin(userInfo, listener);
                    } else if (OasisAgent.checkArgs(2, extras)) {
                        IMSDKLoginResult errorResult = new IMSDKLoginResult(9999,
                                                                            ((Integer) extras[0]).intValue(),
                                                                            (String) extras[1]);
                        JSONObject extraJson = new JSONObject();
                        // put declares the checked JSONException, so it has to be caught. If it
                        // fires, the result is still delivered with an empty JSON object.
                        try {
                            extraJson.put("type", "quitApplication");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Only the two-extra error carries {"type":"quitApplication"} in
                        // retExtraJson. This lets listeners tell it apart from the generic -1
                        // error.
                        errorResult.retExtraJson = extraJson.toString();
                        listener.onResult(errorResult);
                    } else {
                        IMSDKLoginResult errorResult = new IMSDKLoginResult(9999, -1, "oasis login error callback");
                        listener.onResult(errorResult);
                    }
                }
            });
        } else {
            IMLogger.e("listener is NULL, please check !!!");
        }
    }

    /**
     * 用户选择语言<br>
     * <br>
     * User-defined language
     * 
     * @param language OASISPlatformConstant.Language.values()的索引<br>
     *        The index of OASISPlatformConstant.Language.values()
     */
    public static void setLanguage(int language) {
        IMLogger.d("setLanguage start, language = " + language);
        if (OasisAgent.isActivityExist(T.mGlobalActivityUpToDate)) {
            // language must be a valid index into Language.values(); any other value throws
            // ArrayIndexOutOfBoundsException.
            OASISPlatform.setLanguage(T.mGlobalActivityUpToDate, OASISPlatformConstant.Language.values()[language]);
        }
    }

    /**
     * 开关悬浮窗
     * 
     * @param showLocation 悬浮窗显示位置<br>
     *        Display location of the menu
     * @param type 是否显示<br>
     *        Whether do you want to display the Oasis ball?
     */
    public static void showMenu(int showLocation, boolean type) {
        if (OasisAgent.isActivityExist(T.mGlobalActivityUpToDate)) {
            OASISPlatform.showMenu(T.mGlobalActivityUpToDate, showLocation, type);
        }
    }

    /**
     * 设置数据收集需要的用户信息<br>
     * Set user information needed for data collection
     * 
     * @param serverID 服务器ID<br>
     *        Server ID
     * @param serverName 服务器名称<br>
     *        Server name
     * @param serverType 服务器类型<br>
     *        Server type
     * @param userName 角色名称<br>
     *        Role name
     * @param roleID 角色ID<br>
     *        Role ID
     */
    public static void setUserInfo(String serverID, String serverName, String serverType, String userName,
            String roleID) {
        // Unlike the other wrappers, this call needs no activity, so it is forwarded even before
        // initialize.
        OASISPlatform.setUserInfo(serverID, serverName, serverType, userName, roleID);
    }

    /**
     * 上报事件数据<br>
     * Report event data
     * 
     * @param trackType 跟踪类型<br>
     *        Tracking type
     * @param eventName 事件名称<br>
     *        Event name
     * @param parameters 参数<br>
     *        Parameter
     * @param status 自定义参数<br>
     *        Custom parameter
     */
    public static void trackEvent(int trackType, String eventName, Map<String, String> parameters,
            Map<String, String> status) {
        if (OasisAgent.isActivityExist(T.mGlobalActivityUpToDate)) {
            OASISPlatform.trackEvent(T.mGlobalActivityUpToDate, trackType, eventName, parameters, status);
        }
    }

    private static void showBBS() {
        if (OasisAgent.isActivityExist(T.mGlobalActivityUpToDate)) {
            OASISPlatform.showBBS(T.mGlobalActivityUpToDate);
        }
    }

    private static UserInfo getUserInfo() {
        return OASISPlatform.getUserInfo();
    }

}
