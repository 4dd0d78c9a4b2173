/*
 * Static helpers the plug-in shares: the current Unity activity, a main-thread handler, messages
 * to the Unity object, and debug logs.
 */
package com.ixberia.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * 插件公共工具:Unity当前Activity、主线程延时、Unity消息、日志
 */
public class AppTools
{
    /**
     * Unity场景中接收插件消息的GameObject名称
     */
    public static final String UNITY_GAME_OBJECT = "IxberiaSDK";

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the main
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    //Unity当前Activity
    public static Activity GetActivity()
    {
        return UnityPlayer.currentActivity;
    }

    //主线程延时执行
    public static void postDelayed(Runnable runnable, long ms)
    {
        mainHandler.postDelayed(runnable, ms);
    }

    //发送消息给Unity
    public static void CallUnity(String method, String msg)
    {
        UnityPlayer.UnitySendMessage(UNITY_GAME_OBJECT, method, msg);
    }

    public static void ShowLog(String tag, String msg)
    {
        Log.d(tag, msg);
    }
}
