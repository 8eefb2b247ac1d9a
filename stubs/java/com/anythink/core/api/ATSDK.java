package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in for the TopOn ad SDK (an ad service, not rebuilt). Every load ends on the main looper:
 * filled with the eCPM that a run puts in ECPM for its placement (1.0 when none), or failed when
 * the run puts the placement in FAILING. A reward video whose placement a run puts in SKIPPED is
 * closed before its reward.
 */
public class ATSDK {
    public static final Map<String, Double> ECPM = new HashMap<>();
    public static final Set<String> FAILING = new HashSet<>();
    public static final Set<String> SKIPPED = new HashSet<>();

    /**
     * init only logs the app id in this stub and ignores the context and key, unlike TopOn's
     * ATSDK.init, which sets the SDK up with them.
     */
    public static void init(Context context, String appId, String appKey) {
        Log.i("ATSDK", "init " + appId);
    }

    /** Hands done the filled ad's info, or null when the load fails. */
    public static void load(String placementId, Consumer<ATAdInfo> done) {
        Log.i("ATSDK", "load " + placementId);
        new Handler(Looper.getMainLooper()).post(() -> done.accept(FAILING.contains(placementId)
                ? null : new ATAdInfo(ECPM.getOrDefault(placementId, 1.0), placementId + "_source")));
    }
}
