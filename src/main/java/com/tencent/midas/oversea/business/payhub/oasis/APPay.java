/*
 * Connects this payment channel to the OASISPlatform SDK. prePay must run before pay. It installs
 * a callback that turns each SDK payment status into a Message for the inherited UIHandler and
 * reports the result, and that hands over the bill number when the SDK asks for an extension
 * value. pay then opens the SDK billing page for the order's assigned product, and the outcome
 * comes back through that callback.
 */
package com.tencent.midas.oversea.business.payhub.oasis;

import android.app.Activity;
import android.os.Message;

import com.lannorio.sdk.CurrencyCode;
import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.OASISPlatformInterfaceForPayment;
import com.lannorio.sdk.OasisCallback;
import com.tencent.midas.oversea.business.APPayMananger;
import com.tencent.midas.oversea.business.payhub.APBasePayChannel;
import com.tencent.midas.oversea.comm.APDataReportManager;
import com.tencent.midas.oversea.comm.APLog;

import java.util.Map;

import org.json.JSONObject;

public class APPay extends APBasePayChannel {

    public APPay() {
    }

    @Override
    protected boolean needShowSucc() {
        return false;
    }

    /**
     * 是否需要打开 Proxy Activity。
     */
    @Override
    public boolean needProxyActivity() {
        return false;
    }

    @Override
    public void prePay() {
        //设置OASISPlatform支付回调
        OASISPlatform.setOASISPlatformInterfaceImplForPayment(new OASISPlatformInterfaceForPayment() {

            @Override
            public void paymentCallback(String channel, int statusCode, String hgStatusCode) {
                Message msg = new Message();
                APLog.d("APPay", "oasis return code " + statusCode);
                switch (statusCode) {
                    case -1:
                        msg.what = 52;
                        break;
                    case 0:
                    case 1:
                    case 11:
                        msg.what = 56;
                        msg.obj = hgStatusCode;
                        break;
                    case 2:
                    case 4:
                        msg.what = 30;
                        break;
                    default:
                        msg.what = 56;
                        msg.obj = hgStatusCode;
                }
                UIHandler.sendMessage(msg);

                // The report is made after the message is queued, with status and sub-channel
                // joined as in "code=2&subChannel=x".
                APDataReportManager.getInstance().insertData("sdk.oversea.channel.payresult.oasis",
                        -1, "", "", "code=" + statusCode + "&subChannel=" + channel);
            }

            @Override
            public void getExtendValue(String ch, String serviceCode, String serviceName, String productId, OasisCallback callback) {
                // mBillNo is read when the SDK asks, not when the callback is installed.
                callback.success(APPay.this.mBillNo);
            }

            @Override
            public void decideProductsVisibility(Map<String, Boolean> displayMap, OasisCallback callback) {
            }
        });
        super.prePay();
    }

    @Override
    public void pay(Activity activity, JSONObject param) {
        super.pay(activity, param);

        // The product comes from the current order's base request, read after super.pay has run.
        String productId = APPayMananger.singleton().gerCurOrder().getBaseRequest().getAssignProductid();
        //数据上报
        APDataReportManager.getInstance().insertData("sdk.oversea.channel.pay.call.oasis",
                -1, "", "", "");


        OASISPlatform.toGoogleBillPayPage(activity, 1001, productId, 0, 0, CurrencyCode.USD);
    }
}
