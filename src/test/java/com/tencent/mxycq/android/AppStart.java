/*
 * Finds the launcher through the package manager, so the test fails if the manifest's launcher is
 * no longer ApolloMainActivity. It then runs that activity with the same launch intent.
 */
package com.tencent.mxycq.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start in its host, Robolectric (the README's start command): Android finds the launcher
 * activity in the manifest and takes it through create, start and resume. Every line the app logs is
 * printed, those the Unity stand-in receives (tag Unity) among them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Set before anything logs, so that every later line is printed.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest declares no launcher activity, and the next line then
        // throws a NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().getActivityInfo(launch.getComponent(), 0);
        assertEquals(ApolloMainActivity.class.getName(), launcher.name);
        Robolectric.buildActivity(ApolloMainActivity.class, launch).setup();
        System.out.println("Started " + launch.getComponent().flattenToShortString() + ", battery level "
                + ApolloMainActivity.GetBatteryLevel() + ", charging " + ApolloMainActivity.GetBatteryStatus());
    }
}
