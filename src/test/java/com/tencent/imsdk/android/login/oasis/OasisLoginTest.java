package com.tencent.imsdk.android.login.oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.lannorio.sdk.OASISPlatform;
import com.lannorio.sdk.base.entity.UserInfo;
import com.tencent.imsdk.android.OasisAgent;
import com.tencent.imsdk.android.api.IMSDKResult;
import com.tencent.imsdk.android.api.login.IMSDKLoginResult;
import com.tencent.imsdk.android.base.IMSDKListener;
import com.tencent.imsdk.android.base.IMSDKProxyActivity;
import com.tencent.imsdk.android.base.login.IMSDKLoginBase;
import com.tencent.imsdk.android.extend.oasis.OasisExtend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OasisLoginTest {
    /**
     * These lists hold what the listener received; JUnit makes a new test instance for each test
     * method, so both lists start empty in every test.
     */
    private final List<Map<String, String>> notified = new ArrayList<>();
    private final List<IMSDKResult> results = new ArrayList<>();
    private Application app;
    private OasisLogin login;
    private IMSDKProxyActivity proxy;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OasisExtend.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        login = new OasisLogin(app);
        login.login2Channel(IMSDKLoginBase.LoginAction.LOGIN, "", new IMSDKListener<Map<String, String>>() {
            @Override
            public void onNotify(Map<String, String> data) {
                notified.add(data);
            }

            @Override
            public void onResult(IMSDKResult result) {
                results.add(result);
            }
        });
        // getNextStartedActivity takes the intent that login2Channel started from the
        // application's queue, and setup runs it through create, start and resume; the tests
        // expect the login to have reached the listener once this has happened.
        proxy = Robolectric.buildActivity(IMSDKProxyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void loginThroughTheProxyActivity() {
        UserInfo user = OASISPlatform.getUserInfo();
        assertEquals(1, notified.size());
        assertEquals(user.uid, notified.get(0).get("sUserId"));
        assertEquals(user.token, notified.get(0).get("sToken"));
        assertEquals("0", notified.get(0).get("iType"));
        assertEquals("11", notified.get(0).get("iChannel"));
        // A successful login arrives through onNotify alone, with no onResult call.
        assertTrue(results.isEmpty());
        assertTrue(proxy.isFinishing());

        assertTrue(login.isChannelLogin());
        IMSDKLoginResult result = login.modifyLoginResultAsChannel(new IMSDKLoginResult(1, 1, ""));
        assertEquals(user.uid, result.channelUserId);
        assertEquals(user.token, result.channelToken);
        assertEquals(11, result.channelId);
        assertEquals(11, login.getChannelId());
        // Clearing the token on the shared user is enough to make isChannelLogin false, so that
        // check depends on a non-empty token.
        user.token = "";
        assertFalse(login.isChannelLogin());
    }

    @Test
    public void loginErrorsReachTheListener() {
        new OasisAgent.MyOASISPlatformInterface().quitApplication(1, "logged out");
        // The second error comes from the callback that OasisAgent's message queue holds under the
        // login key; its thirdCode is expected to be -1, while the quit keeps its own code 1 and
        // its message.
        OasisAgent.mOasisMessagesQueue.get(OasisAgent.OASIS_LOGIN_CALLBACK).onProcessEvent("a", "b", "c");
        assertEquals(2, results.size());
        assertEquals(9999, results.get(0).retCode);
        assertEquals(1, results.get(0).thirdCode);
        assertEquals("logged out", results.get(0).retMsg);
        assertEquals("{\"type\":\"quitApplication\"}", results.get(0).retExtraJson);
        assertEquals(9999, results.get(1).retCode);
        assertEquals(-1, results.get(1).thirdCode);
    }
}
