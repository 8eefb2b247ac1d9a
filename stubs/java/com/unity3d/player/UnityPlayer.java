package com.unity3d.player;

import android.util.Log;

/** Stand-in for the Unity engine's player: logs each message sent to the game. */
public class UnityPlayer {
    /**
     * In this stub the message is only logged, unlike Unity, which calls the named method on that
     * GameObject in the running game.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + " " + message);
    }
}
