/*
 * Accumulates the game's foreground time into its stored Long config. Resume records a monotonic
 * start, and pause adds the elapsed span and persists the total.
 */
package com.valrera.android.xsbusi.service;

import android.os.SystemClock;

/**
 * Its config is the game's time in the foreground, in ms, counted between resume and pause.
 */
public class TimeService extends BaseService<Long> {

    /**
     * elapsedRealtime of the last resume; -1 while the game is paused.
     */
    private long resumeTime = -1;

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public void onGameTimeResume() {
        resumeTime = SystemClock.elapsedRealtime();
    }

    public void onGameTimePause() {
        // A pause without an earlier resume, or a second pause in a row, adds nothing.
        if (resumeTime < 0) {
            return;
        }
        // For example, a stored 5000 and a pause 3000 ms after resume give 8000. elapsedRealtime
        // is not affected by changes to the wall clock.
        config = (config == null ? 0 : config) + SystemClock.elapsedRealtime() - resumeTime;
        resumeTime = -1;
        restoreConfig();
    }
}
