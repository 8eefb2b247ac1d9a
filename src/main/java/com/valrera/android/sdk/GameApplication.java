/*
 * Starts the SDK as the app process starts and names the Unity player activity as the game's main
 * activity.
 */
package com.valrera.android.sdk;

import android.app.Application;

/**
 * The app's Application: starts the SDK with the game's main activity.
 */
public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ValreRaApplication.init(this, "com.unity3d.player.UnityPlayerActivity");
    }
}
