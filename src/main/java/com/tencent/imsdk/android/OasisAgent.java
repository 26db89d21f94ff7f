/*
 * Bridges platform SDK callbacks to game-side handlers. Handlers are registered in the static
 * mOasisMessagesQueue under the OASIS_*_CALLBACK keys. MyOASISPlatformInterface looks one up from
 * the callback's operation or type and passes it the callback's arguments. Callbacks with no
 * registered handler, and callbacks with empty bodies, have no effect. Two static helpers check an
 * argument count and a null activity.
 */
package com.tencent.imsdk.android;

import android.app.Activity;
import android.util.SparseArray;

import com.lannorio.sdk.OASISPlatformInterface;
import com.lannorio.sdk.OasisCallback;
import com.lannorio.sdk.base.entity.FBPageInfo;
import com.lannorio.sdk.base.entity.UserInfo;
import com.tencent.imsdk.android.tools.log.IMLogger;

public class OasisAgent {
	public static final int OASIS_LOGIN_CALLBACK = 1;
	public static final int OASIS_SWITCH_CALLBACK = 2;
	public static final int OASIS_FRIEND_CALLBACK = 3;
	public static final String CHANNEL_ID = "11";
	public static final String GAME_ID = "YOUR_GAME_ID";

	public interface IOasisEventHandler {
		/**
		 * Arguments depend on the callback: reloadGame passes a UserInfo, fbRequestCallback passes
		 * (action, flag, message), and quitApplication passes (type, message).
		 */
		public void onProcessEvent(Object... params);
	}

	/**
	 * SparseArray is not thread-safe. A second put under the same key replaces the earlier
	 * handler.
	 */
	public static SparseArray<IOasisEventHandler> mOasisMessagesQueue = new SparseArray<IOasisEventHandler>();

	static final String USER_TYPE_LOGIN = "1";
	static final String USER_TYPE_SWITCH = "2";

	static final int EXIT_TYPE_LOGIN = 1;
	static final int EXIT_TYPE_BANNED = 2;

	public static class MyOASISPlatformInterface implements
			OASISPlatformInterface {

		@Override
		public void reloadGame(UserInfo userInfo) {
			if (userInfo == null) {
				IMLogger.e("userInfo is NULL, please check !!!");
				return;
			}

			String userType = userInfo.getOperation();
			IMLogger.d("reloadGame callback, type = " + userInfo.type
					+ ", operation = " + userType);

			IOasisEventHandler handler = null;
			// Operation "1" routes to the login handler and "2" to the switch handler, compared
			// ignoring case. Any other operation leaves handler null, so nothing runs.
			if (USER_TYPE_LOGIN.equalsIgnoreCase(userType)) {
				handler = mOasisMessagesQueue.get(OASIS_LOGIN_CALLBACK);
			} else if (USER_TYPE_SWITCH.equalsIgnoreCase(userType)) {
				handler = mOasisMessagesQueue.get(OASIS_SWITCH_CALLBACK);
			}

			if (handler != null) {
				handler.onProcessEvent(userInfo);
			}
		}

		@Override
		public void paymentCallback(String orderIdCPString, int flag, String msg) {
		}

		@Override
		public void fbRequestCallback(int requestAction, int flag, String msg) {
			IMLogger.d("fbRequestCallback callback");
			IOasisEventHandler handler = mOasisMessagesQueue
					.get(OASIS_FRIEND_CALLBACK);
			if (handler != null) {
				handler.onProcessEvent(requestAction, flag, msg);
			}
		}

		@Override
		public void fbFriendsListCallback(int type, int errCode,
				FBPageInfo fbPageInfo) {
		}

		@Override
		public void getExtendValue(String strParams, String type,
				String extend, String extendType, OasisCallback callback) {
		}

		@Override
		public void connectCallbak(String serverMsg, int state, String error) {
		}

		@Override
		public void quitApplication(int type, String message) {
			IMLogger.w("quitApplication callback, type = " + type
					+ ", message = " + message);

			IOasisEventHandler handler = null;
			// Exit type 1 goes to the login handler and type 2 to the switch handler. Those
			// handlers therefore also receive (Integer type, String message) here instead of a
			// UserInfo, and must check what they were given.
			if (type == EXIT_TYPE_LOGIN) {
				handler = mOasisMessagesQueue.get(OASIS_LOGIN_CALLBACK);
			} else
			// EXIT_TYPE_BANNED
			if (type == EXIT_TYPE_BANNED) {
				handler = mOasisMessagesQueue.get(OASIS_SWITCH_CALLBACK);
			}

			if (handler != null) {
				handler.onProcessEvent(type, message);
			}
		}
	}

	/**
	 * True only when args is non-null and holds exactly argsCount items. For example, checkArgs(2,
	 * a, b) is true and checkArgs(2, a) is false.
	 */
	public static boolean checkArgs(int argsCount, Object... args) {
		if (args != null && args.length == argsCount) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns false and logs an error only for a null activity. Any non-null activity counts as
	 * existing, even one that is finishing.
	 */
	public static boolean isActivityExist(Activity activity) {
		boolean activityExisted = true;
		if (activity == null) {
			activityExisted = false;
			IMLogger.e("please init activity first !!!");
		}
		return activityExisted;
	}
}
