/*
 * init reads the common preferences once and shares that instance with the handler it installs.
 * The order matters: the saved trace is sent and cleared before the new handler can write another
 * one.
 */
package com.valrera.android.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.valrera.android.sdk.ValreRaApplication;

import org.json.JSONObject;

/**
 * Keeps the trace of an uncaught crash and reports it as the "crash" event at the next start. The
 * handler that was there before still runs.
 */
public class CrashReporter {
    private static final String KEY_CRASH = "crash_trace";

    public static void init(Application application) {
        final SharedPreferences preferences =
                application.getSharedPreferences(ValreRaApplication.COMMON_SHARE, Context.MODE_PRIVATE);
        String trace = preferences.getString(KEY_CRASH, null);
        if (trace != null) {
            try {
                // The trace is sent as the "trace" field of a JSON string; a failure to build that
                // string is swallowed.
                UnityNative.OnEventString("crash", new JSONObject().put("trace", trace).toString());
            } catch (Exception e) {
            }
            // Removed even when the report couldn't be built, so one crash is sent at most once.
            preferences.edit().remove(KEY_CRASH).apply();
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // commit rather than apply, so the trace is on disk before the previous handler
                // lets the process die.
                preferences.edit().putString(KEY_CRASH, Log.getStackTraceString(throwable)).commit();
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
