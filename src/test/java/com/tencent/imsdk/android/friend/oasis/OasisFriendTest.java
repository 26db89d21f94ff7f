/*
 * Checks OasisFriend's share, invite and message requests, and how platform answers become
 * IMSDKResult codes, with OasisExtend initialised first so calls reach the platform. Robolectric
 * records started activities instead of launching them, so share builds the proxy activity itself
 * from the intent it finds. Answers arriving later through OasisAgent's friend callback reach the
 * share's listener.
 */
package com.tencent.imsdk.android.friend.oasis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.imsdk.android.OasisAgent;
import com.tencent.imsdk.android.api.IMSDKResult;
import com.tencent.imsdk.android.api.IMSDKResultListener;
import com.tencent.imsdk.android.api.relation.IMSDKFriendReqInfo;
import com.tencent.imsdk.android.base.IMSDKProxyActivity;
import com.tencent.imsdk.android.extend.oasis.OasisExtend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OasisFriendTest {
    private final List<IMSDKResult> results = new ArrayList<>();
    private final IMSDKResultListener<IMSDKResult> listener = results::add;
    private Application app;
    private OasisFriend friend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        OasisExtend.initialize(Robolectric.buildActivity(Activity.class).setup().get());
        friend = new OasisFriend(app);
    }

    /** Shares and, when the share opened the proxy activity, lets Android create it. */
    private IMSDKProxyActivity share(int type) {
        IMSDKFriendReqInfo info = new IMSDKFriendReqInfo();
        info.type = type;
        info.link = "https://game.example/event";
        info.imagePath = "/sdcard/shot.png";
        info.title = "Event";
        info.content = "Join me";
        friend.share(info, listener);
        // Null means the request opened no activity.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(IMSDKProxyActivity.class, next).setup().get();
    }

    private void assertResult(int index, int retCode, int thirdCode) {
        assertEquals(retCode, results.get(index).retCode);
        assertEquals(thirdCode, results.get(index).thirdCode);
    }

    @Test
    public void linkShareGoesThroughOasis() {
        // Type 3 shares a link through the platform, and the proxy finishes right away.
        IMSDKProxyActivity proxy = share(3);
        assertTrue(proxy.isFinishing());
        assertEquals("shareByFacebook(IMSDKProxyActivity, https://game.example/event, /sdcard/shot.png, Event, null, Join me)",
                ShadowLog.getLogsForTag("OASISPlatform").get(2).msg);
        assertEquals(1, results.size());
        assertResult(0, 1, 1);
    }

    @Test
    public void imageUploadNeedsTheFacebookApp() {
        IMSDKProxyActivity proxy = share(5);
        assertTrue(proxy.isFinishing());
        // Without the Facebook app installed, type 5 fails with 15 for both codes.
        assertResult(0, 15, 15);

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        // Once that package is present, the same share reports 1 and 1.
        shadowOf(app.getPackageManager()).installPackage(facebook);
        share(5);
        assertResult(1, 1, 1);
        assertEquals(2, results.size());
    }

    @Test
    public void oasisAnswersAreMapped() {
        share(3);
        OasisAgent.MyOASISPlatformInterface agent = new OasisAgent.MyOASISPlatformInterface();
        // Result 0 is the share's own; first argument 0 maps answer 2 to 2/2 and answer 7 to
        // 9999/7, and first argument 1 with -1 gives 9999/-1.
        agent.fbRequestCallback(0, 2, "req");
        agent.fbRequestCallback(0, 7, "req");
        agent.fbRequestCallback(1, -1, "req");
        // This answer and the one-argument call add no result, leaving four.
        agent.fbRequestCallback(1, 2, "req");
        OasisAgent.mOasisMessagesQueue.get(OasisAgent.OASIS_FRIEND_CALLBACK).onProcessEvent("only one");
        assertEquals(4, results.size());
        assertResult(1, 2, 2);
        assertResult(2, 9999, 7);
        assertResult(3, 9999, -1);
    }

    @Test
    public void otherRequestsAreNotSupported() {
        // Type 1 starts no activity; it, invite and sendMessage each report retCode 7.
        assertNull(share(1));
        friend.invite(new IMSDKFriendReqInfo(), listener);
        friend.sendMessage(new IMSDKFriendReqInfo(), listener);
        assertEquals(3, results.size());
        for (IMSDKResult result : results) {
            assertEquals(7, result.retCode);
        }
        // The channel id is "11", a string.
        assertEquals("11", friend.getChannelId());
    }
}
