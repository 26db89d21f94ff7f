// Stand-in for the payment SDK core's pay channel base: pay takes the order's bill number, UIHandler logs results (tag "UIHandler").
package com.tencent.midas.oversea.business.payhub;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.midas.oversea.business.APPayMananger;
import com.tencent.midas.oversea.comm.APLog;

import org.json.JSONObject;

public abstract class APBasePayChannel {
    protected String mBillNo;

    protected Handler UIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            APLog.d("UIHandler", "what=" + msg.what + ", obj=" + msg.obj);
        }
    };

    protected boolean needShowSucc() {
        return true;
    }

    public boolean needProxyActivity() {
        return true;
    }

    public void prePay() {
        APLog.d("APBasePayChannel", "prePay");
    }

    public void pay(Activity activity, JSONObject param) {
        mBillNo = APPayMananger.singleton().gerCurOrder().billNo;
        APLog.d("APBasePayChannel", "pay " + mBillNo + " " + param);
    }
}
