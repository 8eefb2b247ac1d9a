package com.reyun.tracking.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/** Stand-in for the TrackingIO attribution SDK: logs what it is given. */
public class Tracking {
    private static final String TAG = "Tracking";
    private static String deviceId;

    public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(TAG, "init " + appKey + " channel " + channelId);
    }

    /**
     * In this stub setPayment only logs, unlike TrackingIO's, which reports the payment to its
     * attribution service.
     */
    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.i(TAG, "payment " + transactionId + " " + paymentType + " " + currencyAmount + " " + currencyType);
    }

    public static void setEvent(String eventName) {
        Log.i(TAG, "event " + eventName);
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
