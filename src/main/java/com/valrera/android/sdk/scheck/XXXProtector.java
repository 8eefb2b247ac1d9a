/*
 * Runs two independent checks each time it is called and sends each as its own UnityNative event,
 * so an app that is both debuggable and being debugged reports twice. Nothing is blocked and
 * nothing is kept between calls.
 */
package com.valrera.android.sdk.scheck;

import android.content.pm.ApplicationInfo;
import android.os.Debug;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.UnityNative;

public class XXXProtector {
    /**
     * Reports an event when the app runs debuggable or with a debugger attached.
     */
    public static void checkProtectorReport() {
        if ((ValreRaApplication.mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            UnityNative.OnEvent("PROTECTOR_DEBUGGABLE");
        }
        if (Debug.isDebuggerConnected()) {
            UnityNative.OnEvent("PROTECTOR_DEBUGGER");
        }
    }
}
