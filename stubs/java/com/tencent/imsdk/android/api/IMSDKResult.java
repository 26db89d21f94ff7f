// Stand-in for the login/social SDK core's result: its return code, the third party's code and a message.
package com.tencent.imsdk.android.api;

public class IMSDKResult {
    public int retCode;
    public int thirdCode;
    public String retMsg;
    public String retExtraJson;

    public IMSDKResult(int retCode) {
        this.retCode = retCode;
    }

    public IMSDKResult(int retCode, int thirdCode, String retMsg) {
        this.retCode = retCode;
        this.thirdCode = thirdCode;
        this.retMsg = retMsg;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{retCode=" + retCode + ", thirdCode=" + thirdCode
                + ", retMsg='" + retMsg + "', retExtraJson=" + retExtraJson + "}";
    }
}
