// Stand-in for the Oasis platform SDK (sign-in, social, billing, tracking): a made-up guest, shares done, billing unpaid, reports logged (tag "OASISPlatform").
package com.lannorio.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lannorio.sdk.base.entity.UserInfo;

import java.util.Map;
import java.util.UUID;

public class OASISPlatform {
    private static final String TAG = "OASISPlatform";
    private static final String ACTION_CHECK_PERMISSION = "com.lannorio.sdk.CHECK_PERMISSION";
    private static final int USER_TYPE_GUEST = 0;
    private static final String BILLING_CHANNEL = "google";
    /** Billing answers unpaid (2, the user cancelled) unless a test's own call sets the next answer. */
    private static final int BILLING_UNPAID = 2;

    private static OASISPlatformInterface platformInterface;
    private static OASISPlatformInterfaceForPayment paymentInterface;
    private static UserInfo userInfo;
    private static int billingStatus = BILLING_UNPAID;
    private static String billingHgStatus = "";

    private static void report(String call, Object... args) {
        Log.i(TAG, call + "(" + TextUtils.join(", ", args) + ")");
    }

    private static String name(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    public static void init(Activity activity) {
        report("init", name(activity));
    }

    public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface impl) {
        platformInterface = impl;
    }

    public static void setOASISPlatformInterfaceImplForPayment(OASISPlatformInterfaceForPayment impl) {
        paymentInterface = impl;
    }

    public static String getSdkVersion() {
        // A fixed text, not the version of an SDK build.
        return "stand-in";
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void login(Activity activity, int loginType) {
        report("login", name(activity), loginType);
        // No sign-in takes place here: each call makes a fresh random uid and token with operation
        // "1", and calls reloadGame at once if an interface has been set.
        userInfo = new UserInfo("guest-" + UUID.randomUUID(), UUID.randomUUID().toString(), USER_TYPE_GUEST, "1");
        if (platformInterface != null) {
            platformInterface.reloadGame(userInfo);
        }
    }

    public static void openLoginStyleForLine(Activity activity, Boolean open) {
        report("openLoginStyleForLine", name(activity), open);
    }

    public static void setLanguage(Activity activity, OASISPlatformConstant.Language language) {
        report("setLanguage", name(activity), language);
    }

    public static void showMenu(Activity activity, int showLocation, boolean show) {
        report("showMenu", name(activity), showLocation, show);
    }

    public static void setUserInfo(String serverID, String serverName, String serverType, String userName, String roleID) {
        report("setUserInfo", serverID, serverName, serverType, userName, roleID);
    }

    public static void trackEvent(Activity activity, int trackType, String eventName,
                                  Map<String, String> parameters, Map<String, String> status) {
        report("trackEvent", name(activity), trackType, eventName, parameters, status);
    }

    public static void showBBS(Activity activity) {
        report("showBBS", name(activity));
    }

    /** There is no Facebook here: the share is answered as done (action 0, result -1). */
    public static void shareByFacebook(Activity activity, String link, String imagePath, String title,
                                       String caption, String content) {
        report("shareByFacebook", name(activity), link, imagePath, title, caption, content);
        answerFacebookRequest();
    }

    public static void uploadImage(Activity activity, String imagePath) {
        report("uploadImage", name(activity), imagePath);
        answerFacebookRequest();
    }

    private static void answerFacebookRequest() {
        if (platformInterface != null) {
            platformInterface.fbRequestCallback(0, -1, UUID.randomUUID().toString());
        }
    }

    public static void toGoogleBillPayPage(Activity activity, int requestCode, final String productId,
                                           int price, int amount, final CurrencyCode currency) {
        final OASISPlatformInterfaceForPayment payment = paymentInterface;
        if (payment == null) {
            return;
        }
        // The answer set by setNextBillingAnswer serves one purchase only and is reset to unpaid
        // before the game is asked. Nothing is charged, and paymentCallback comes only once the
        // game's getExtendValue calls success.
        final int status = billingStatus;
        final String hgStatus = billingHgStatus;
        billingStatus = BILLING_UNPAID;
        billingHgStatus = "";
        payment.getExtendValue(BILLING_CHANNEL, String.valueOf(requestCode), "", productId, new OasisCallback() {
            @Override
            public void success(String orderId) {
                report("toGoogleBillPayPage", orderId, productId, currency, status);
                payment.paymentCallback(BILLING_CHANNEL, status, hgStatus);
            }
        });
    }

    /** Sets the next billing answer; only a test calls this. */
    public static void setNextBillingAnswer(int statusCode, String hgStatusCode) {
        billingStatus = statusCode;
        billingHgStatus = hgStatusCode;
    }

    public static void trackOnCreate(Activity activity) {
        report("trackOnCreate", name(activity));
    }

    public static void trackOnStart(Activity activity) {
        report("trackOnStart", name(activity));
    }

    public static void trackOnRestart(Activity activity) {
        report("trackOnRestart", name(activity));
    }

    public static void trackOnPause(Activity activity) {
        report("trackOnPause", name(activity));
    }

    public static void trackOnStop(Activity activity) {
        report("trackOnStop", name(activity));
    }

    public static void trackOnDestroy(Activity activity) {
        report("trackOnDestroy", name(activity));
    }

    public static void destroy(Activity activity) {
        report("destroy", name(activity));
    }

    /** The device asks the user; its answer comes back through the activity's onActivityResult. */
    public static void checkPermissions(Activity activity, int requestCode, String permission, String rationale) {
        Intent intent = new Intent(ACTION_CHECK_PERMISSION)
                .putExtra("permission", permission)
                .putExtra("rationale", rationale);
        activity.startActivityForResult(intent, requestCode);
    }
}
