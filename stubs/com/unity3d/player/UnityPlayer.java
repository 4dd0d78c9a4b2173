/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). It holds the
 * activity that the host sets and writes every message sent to Unity to Android's log, tag "Unity".
 * A Unity build brings the real class; the plug-in jar leaves this one out.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    /**
     * Only logs, while Unity's call delivers the message to the named GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
