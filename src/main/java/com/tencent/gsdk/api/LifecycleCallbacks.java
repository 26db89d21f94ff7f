/*
 * Activity lifecycle listener that logs every callback. Only onActivityStopped does more: it posts
 * message 8 to the GSDKSystem handler, so stop handling runs on that handler's thread instead of
 * inside the callback.
 */
package com.tencent.gsdk.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import com.tencent.gsdk.utils.Logger;

final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
	private GSDKSystem system;

	LifecycleCallbacks(GSDKSystem system) {
		this.system = system;
	}

	@Override
	public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		Logger.debug("onActivityCreated");
	}

	@Override
	public final void onActivityStarted(Activity activity) {
		Logger.debug("onActivityStarted");
	}

    @Override
	public final void onActivityResumed(Activity activity) {
		Logger.debug("onActivityResumed");
	}

	@Override
	public final void onActivityPaused(Activity activity) {
		Logger.debug("onActivityPaused");
	}

    @Override
	public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		Logger.debug("onActivitySaveInstanceState");
	}

	@Override
	public final void onActivityStopped(Activity activity) {
		Logger.debug("onActivityStopped");
		// Skipped when the SDK is disabled, in self-authoring mode, or has no config yet.
		if(GSDKSystem.enable && !GSDKSystem.isSelfAuthoring && system.configIns != null){
			try {
				// Posts only while the config is not marked stopped and a handler exists.
				// Exceptions are logged and not rethrown, so this callback never fails.
				if (!system.configIns.stopped && system.mHandler != null) {
					Message msg = Message.obtain();
					msg.obj = system.configIns;
					// MainHandler maps code 8 to GSDKSystem.handleStop with the static stopState.
					// That branch does not read obj.
					msg.what = 8;
					
					system.mHandler.sendMessage(msg);
				}
			} catch(Exception e) {
				Logger.error("gsdk onActivityStopped enum error:" + e.getMessage());
			}
		}
	}

    @Override
	public final void onActivityDestroyed(Activity activity) {
		Logger.debug("onActivityDestroyed");
	}
}
