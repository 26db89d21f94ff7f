/*
 * Checks how OasisAgent's platform interface routes platform callbacks to the handlers in its
 * static mOasisMessagesQueue, using recorders under keys 1 to 3 that log the key and the extras
 * they get. The queue is static, so setUp registers them again before each test.
 */
package com.tencent.imsdk.android;

import static org.junit.Assert.assertEquals;

import com.lannorio.sdk.base.entity.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OasisAgentTest {
    private final List<String> events = new ArrayList<>();
    private final OasisAgent.MyOASISPlatformInterface agent = new OasisAgent.MyOASISPlatformInterface();

    @Before
    public void setUp() {
        for (int id = 1; id <= 3; id++) {
            final int handlerId = id;
            OasisAgent.mOasisMessagesQueue.put(id, extras -> events.add(handlerId + ":" + Arrays.asList(extras)));
        }
    }

    @Test
    public void reloadGameGoesByOperation() {
        UserInfo login = new UserInfo("u1", "t1", 0, "1");
        agent.reloadGame(login);
        agent.reloadGame(new UserInfo("u2", "t2", 0, "2"));
        agent.reloadGame(new UserInfo("u3", "t3", 0, "3"));
        // Operations other than 1 and 2, a null operation and a null user reach no handler.
        agent.reloadGame(new UserInfo("u4", "t4", 0, null));
        agent.reloadGame(null);
        assertEquals(2, events.size());
        assertEquals("1:[" + login + "]", events.get(0));
        assertEquals('2', events.get(1).charAt(0));
    }

    @Test
    public void quitApplicationGoesByExitType() {
        agent.quitApplication(1, "logged out");
        agent.quitApplication(2, "banned");
        // Exit type 3 is dropped.
        agent.quitApplication(3, "other");
        assertEquals(Arrays.asList("1:[1, logged out]", "2:[2, banned]"), events);
    }

    @Test
    public void facebookAnswersGoToTheFriendHandler() {
        agent.fbRequestCallback(0, -1, "req-1");
        // The first callback reaches key 3; once that key is removed, the second is dropped
        // without error.
        OasisAgent.mOasisMessagesQueue.remove(OasisAgent.OASIS_FRIEND_CALLBACK);
        agent.fbRequestCallback(0, 2, "req-2");
        assertEquals(Arrays.asList("3:[0, -1, req-1]"), events);
    }
}
