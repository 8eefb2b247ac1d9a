/*
 * A single static instance, made when the class loads. XSSdkCallback builds the message and hands
 * it to UnityPlayer.UnitySendMessage, addressed to the game object named XSSdk, on whatever thread
 * calls it. setMainGameActivity keeps only a weak reference to the activity.
 */
package com.valrera.android.xsbusi;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * The one bridge to the game: every callback reaches the game object's XSSdkCallback as
 * {"type": type, "data": json}.
 */
public class BridgeHelper {
    private static final BridgeHelper bridge = new BridgeHelper();
    private WeakReference<Activity> mainGameActivity;

    public static BridgeHelper getBridge() {
        return bridge;
    }

    public void setMainGameActivity(Activity activity) {
        mainGameActivity = new WeakReference<>(activity);
    }

    public void XSSdkCallback(String type, String json) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", type);
            // data holds the JSON as a string, so the game must parse it a second time.
            message.put("data", json);
            UnityPlayer.UnitySendMessage("XSSdk", "XSSdkCallback", message.toString());
        } catch (Exception e) {
            // A failure goes only to the error log; the game gets no message.
            XSSDKDebug.onError("ERROR_XSSdkCallback", e);
        }
    }
}
