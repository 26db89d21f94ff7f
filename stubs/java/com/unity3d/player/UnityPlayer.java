// Stand-in for the Unity engine: logs each message the app sends to the game (tag "Unity").
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String obj, String method, String msg) {
        // Only logs, unlike Unity, which calls that method on that GameObject.
        Log.i("Unity", obj + "." + method + "(" + msg + ")");
    }
}
