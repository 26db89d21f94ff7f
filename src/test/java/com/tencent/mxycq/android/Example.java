/*
 * Runs the three flows in sequence in one Robolectric test and prints instead of asserting, so it
 * fails only on an exception. The game activity is set up first and serves as the activity for the
 * Oasis extension and for payment. Each Oasis call is followed by openProxyActivity, and the GSDK
 * part runs for a fixed time against a loopback server.
 */
package com.tencent.mxycq.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.tencent.gsdk.api.GSDKConfig;
import com.tencent.gsdk.api.GSDKSystem;
import com.tencent.imsdk.android.api.IMSDKResult;
import com.tencent.imsdk.android.api.relation.IMSDKFriendReqInfo;
import com.tencent.imsdk.android.base.IMSDKListener;
import com.tencent.imsdk.android.base.IMSDKProxyActivity;
import com.tencent.imsdk.android.base.login.IMSDKLoginBase;
import com.tencent.imsdk.android.extend.oasis.OasisExtend;
import com.tencent.imsdk.android.friend.oasis.OasisFriend;
import com.tencent.imsdk.android.login.oasis.OasisLogin;
import com.tencent.midas.oversea.business.APPayMananger;
import com.tencent.midas.oversea.business.payhub.oasis.APPay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;

/**
 * The README's example: each host's part, and no more, around the running app. The login SDK core
 * drives the Oasis plug-ins, the payment SDK core drives APPay, the game drives GSDK; every line that
 * comes back is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Runs the next intent in the application's queue of started activities through create, start
     * and resume. It consumes that intent, so it belongs once after each call that starts the
     * proxy.
     */
    private static void openProxyActivity(Application app) {
        Robolectric.buildActivity(IMSDKProxyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        ApolloMainActivity game = Robolectric.buildActivity(ApolloMainActivity.class).setup().get();

        System.out.println("== Login SDK core: Oasis channel");
        System.out.println("initialize: " + OasisExtend.initialize(game));
        new OasisLogin(app).login2Channel(IMSDKLoginBase.LoginAction.LOGIN, "", new IMSDKListener<Map<String, String>>() {
            @Override
            public void onNotify(Map<String, String> data) {
                System.out.println("login onNotify: " + data);
            }

            @Override
            public void onResult(IMSDKResult result) {
                System.out.println("login onResult: " + result);
            }
        });
        openProxyActivity(app);
        IMSDKFriendReqInfo link = new IMSDKFriendReqInfo();
        link.type = 3;
        link.link = "https://game.example/event";
        link.title = "Event";
        link.content = "Join me";
        new OasisFriend(app).share(link, result -> System.out.println("share onResult: " + result));
        openProxyActivity(app);

        System.out.println("== Payment SDK core: Oasis channel");
        APPayMananger.singleton().setCurOrder(new APPayMananger.Order("bill-0001", "gem_pack_1"));
        APPay pay = new APPay();
        pay.prePay();
        // The JSON here is empty, with no offerId, unlike APPayTest. The idle lets the handler
        // messages that the pay posted run and print.
        pay.pay(game, new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== Game: GSDK against a server on this machine");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007f; // the device's Wi-Fi gateway: 127.0.0.1, little-endian
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // Port 0 lets the system pick a free port, which is read back below. The socket listens on
        // loopback with a backlog of 50 and is closed only after GSDK has ended.
        try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            GSDKConfig config = new GSDKConfig();
            config.host = "127.0.0.1";
            config.port = server.getLocalPort();
            config.pingFlag = 1;
            config.probeFlag = 1;
            config.trafficFlag = 1;
            config.systemFlag = 1;
            GSDKSystem.start(app, config);
            // The sleeps give GSDK's work time to run before end and to wind down after it; the
            // test waits on no signal.
            Thread.sleep(2500);
            GSDKSystem.end();
            Thread.sleep(500);
        }
    }
}
