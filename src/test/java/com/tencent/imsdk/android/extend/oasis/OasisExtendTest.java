/*
 * Exercises OasisExtend's setup and its wrappers around the platform SDK, reading each platform
 * call back from the OASISPlatform log tag. setUp builds a fresh activity and clears
 * T.mGlobalActivityUpToDate, which initialize fills; the wrappers and the switch-login path reach
 * the platform or the listener only after initialize has run. The last test follows a switch login
 * from OasisAgent's callback through OasisLogin to the listener.
 */
package com.tencent.imsdk.android.extend.oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.lannorio.sdk.base.entity.UserInfo;
import com.tencent.imsdk.android.OasisAgent;
import com.tencent.imsdk.android.api.login.IMSDKLoginResult;
import com.tencent.imsdk.android.login.oasis.OasisLogin;
import com.tencent.imsdk.android.tools.T;
import com.tencent.mxycq.android.ApolloMainActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OasisExtendTest {
    private Activity activity;

    private static List<String> oasisCalls() {
        return ApolloMainActivityTest.logs("OASISPlatform");
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared so each test sees whether initialize sets it.
        T.mGlobalActivityUpToDate = null;
    }

    @Test
    public void initializeSetsUpOasisAndItsCallbacks() {
        // A null activity fails and sets nothing.
        assertFalse(OasisExtend.initialize(null));
        assertNull(T.mGlobalActivityUpToDate);
        assertTrue(OasisExtend.initialize(activity));
        assertSame(activity, T.mGlobalActivityUpToDate);
        // Without the meta-data flag, line login is opened with false.
        assertEquals(Arrays.asList("init(Activity)", "openLoginStyleForLine(Activity, false)"), oasisCalls());

        List<Object[]> logins = new ArrayList<>();
        // After initialize, a login from the platform reaches the handler under the login key.
        OasisAgent.mOasisMessagesQueue.put(OasisAgent.OASIS_LOGIN_CALLBACK, logins::add);
        com.lannorio.sdk.OASISPlatform.login(activity, -1);
        assertEquals(1, logins.size());
    }

    @Test
    public void lineLoginFlagComesFromMetaData() {
        Bundle metaData = new Bundle();
        metaData.putBoolean("IMSDK_OASIS_LOGIN_LINE_ENABLE", true);
        // Sets the manifest meta-data that initialize reads for the line-login switch.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        OasisExtend.initialize(activity);
        assertTrue(oasisCalls().contains("openLoginStyleForLine(Activity, true)"));
    }

    @Test
    public void wrappersReachOasisOnceInitialised() {
        // Before initialize these three wrappers reach nothing, while setUserInfo still goes
        // through.
        OasisExtend.setLanguage(1);
        OasisExtend.showMenu(2, true);
        OasisExtend.trackEvent(3, "level_up", Collections.singletonMap("level", "9"), null);
        OasisExtend.setUserInfo("s1", "Server One", "test", "hero", "r1");
        assertEquals(Arrays.asList("setUserInfo(s1, Server One, test, hero, r1)"), oasisCalls());

        OasisExtend.initialize(activity);
        // Drops the calls initialize logged, so only the wrappers' calls are compared.
        ShadowLog.clear();
        OasisExtend.setLanguage(1);
        OasisExtend.showMenu(2, true);
        OasisExtend.trackEvent(3, "level_up", Collections.singletonMap("level", "9"), null);
        // Language 1 is passed on as ZH_CN.
        assertEquals(Arrays.asList("setLanguage(Activity, ZH_CN)", "showMenu(Activity, 2, true)",
                "trackEvent(Activity, 3, level_up, {level=9}, null)"), oasisCalls());
    }

    @Test
    public void switchLoginLogsInAgainThroughTheListener() throws Exception {
        OasisExtend.initialize(activity);
        new OasisLogin(activity);
        List<IMSDKLoginResult> results = new ArrayList<>();
        // Every result of the switch path arrives here.
        OasisExtend.setOasisListener(results::add);
        OasisAgent.MyOASISPlatformInterface agent = new OasisAgent.MyOASISPlatformInterface();

        // Operation 2 logs the user in again with the new token: one result with retCode 1 and
        // channel 11, and a login request of type 1.
        agent.reloadGame(new UserInfo("u2", "t2", 1, "2"));
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).retCode);
        assertEquals(11, results.get(0).channelId);
        assertTrue(ApolloMainActivityTest.logs("IMSDK").contains(
                "connectIMSDK user/login {iChannel=11, iType=1, sToken=t2, sUserId=u2}"));

        // Exit type 2 reaches the listener as thirdCode 2 with the quitApplication extra, and a
        // call with no extras gives thirdCode -1.
        agent.quitApplication(2, "banned");
        OasisAgent.mOasisMessagesQueue.get(OasisAgent.OASIS_SWITCH_CALLBACK).onProcessEvent();
        assertEquals(3, results.size());
        assertEquals(2, results.get(1).thirdCode);
        assertEquals("{\"type\":\"quitApplication\"}", results.get(1).retExtraJson);
        assertEquals(-1, results.get(2).thirdCode);

        // Without a current activity, and then without an OasisLogin instance, a reload gives no
        // result.
        T.mGlobalActivityUpToDate = null;
        agent.reloadGame(new UserInfo("u3", "t3", 1, "2"));
        T.mGlobalActivityUpToDate = activity;
        // The static OasisLogin instance is cleared by reflection.
        Field instance = OasisLogin.class.getDeclaredField("mOasisLoginIns");
        instance.setAccessible(true);
        instance.set(null, null);
        agent.reloadGame(new UserInfo("u4", "t4", 1, "2"));
        assertEquals(3, results.size());
    }
}
