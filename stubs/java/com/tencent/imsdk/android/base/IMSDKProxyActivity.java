// Stand-in for the login/social SDK core's proxy activity: hands its creation and results on to the registered callback.
package com.tencent.imsdk.android.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class IMSDKProxyActivity extends Activity {
    private static LifeCycleCallback sCallback;

    public abstract static class LifeCycleCallback {
        protected abstract void onActivityCreate(Bundle savedInstanceState, Activity activity);

        protected abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static void registerLifeCycle(Context context, LifeCycleCallback callback) {
        sCallback = callback;
        context.startActivity(new Intent(context, IMSDKProxyActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (sCallback != null) {
            sCallback.onActivityCreate(savedInstanceState, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sCallback == null || !sCallback.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
