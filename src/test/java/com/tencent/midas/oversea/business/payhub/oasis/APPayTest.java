package com.tencent.midas.oversea.business.payhub.oasis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lannorio.sdk.OASISPlatform;
import com.tencent.midas.oversea.business.APPayMananger;
import com.tencent.mxycq.android.ApolloMainActivityTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class APPayTest {
    private Activity activity;
    private APPay pay;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        APPayMananger.singleton().setCurOrder(new APPayMananger.Order("bill-42", "gem_pack_1"));
        pay = new APPay();
        pay.prePay();
    }

    private void payOnce() throws Exception {
        pay.pay(activity, new JSONObject().put("offerId", "offer-1"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void payOpensBillingForTheCurrentOrder() throws Exception {
        payOnce();
        assertEquals(Arrays.asList("toGoogleBillPayPage(bill-42, gem_pack_1, USD, 2)"), ApolloMainActivityTest.logs("OASISPlatform"));
        assertEquals(Arrays.asList("sdk.oversea.channel.pay.call.oasis|-1|||",
                "sdk.oversea.channel.payresult.oasis|-1|||code=2&subChannel=google"), ApolloMainActivityTest.logs("APDataReport"));
        assertEquals(Arrays.asList("what=30, obj=null"), ApolloMainActivityTest.logs("UIHandler"));
    }

    @Test
    public void billingAnswersBecomeHandlerMessages() throws Exception {
        int[] codes = {-1, 0, 1, 11, 4, 7};
        for (int code : codes) {
            OASISPlatform.setNextBillingAnswer(code, "hg" + code);
            payOnce();
        }
        // Traced per code: -1 gives what=52; 0, 1, 11 and 7 give what=56 carrying their hg code; 4
        // gives what=30, the same as the default 2.
        assertEquals(Arrays.asList("what=52, obj=null", "what=56, obj=hg0", "what=56, obj=hg1", "what=56, obj=hg11",
                "what=30, obj=null", "what=56, obj=hg7"), ApolloMainActivityTest.logs("UIHandler"));
        // Each pay adds two report lines, a call and a result, so index 11 is the result of the
        // sixth pay, which used code 7.
        assertEquals("sdk.oversea.channel.payresult.oasis|-1|||code=7&subChannel=google",
                ApolloMainActivityTest.logs("APDataReport").get(11));
    }
}
