/*
 * Static helpers for the game; most read or write keys of the common SharedPreferences file, where
 * an unset string reads as empty rather than null. Device facts are read fresh from the system on
 * each call. OnEvent and OnEventString log the event and post it in the background without waiting
 * for, or reading, the answer.
 */
package com.valrera.android.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import java.util.UUID;

import org.json.JSONObject;

/**
 * What the game asks of the device natively: ids, device info, the WeChat user, the register and
 * TD state, all kept in the common preferences, and event reports to the server.
 */
public class UnityNative {
    private static final String TAG = "UnityNative";

    /**
     * Looked up on every call; Android hands back the same instance for a given name, so all the
     * helpers share one set of values.
     */
    private static SharedPreferences preferences() {
        return ValreRaApplication.mApplication.getSharedPreferences(ValreRaApplication.COMMON_SHARE,
                Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return preferences().getString(key, "");
    }

    private static void putString(String key, String value) {
        // apply writes in the background, while reads in the same process see the new value at
        // once.
        preferences().edit().putString(key, value).apply();
    }

    public static String getUdid() {
        return getString("udid");
    }

    public static String getPhoneID() {
        // The phone id is the udid, sent as phoneId with every event.
        return getUdid();
    }

    /**
     * A random id made once and kept.
     */
    public static String GetRandomId() {
        String randomId = getString("random_id");
        // An empty value and a missing one both count as unset, so a blank stored value is
        // replaced.
        if (TextUtils.isEmpty(randomId)) {
            randomId = UUID.randomUUID().toString();
            putString("random_id", randomId);
        }
        return randomId;
    }

    public static String GetAndroidId() {
        return Settings.Secure.getString(ValreRaApplication.mApplication.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * "" when the IMEI can't be read, as without READ_PHONE_STATE.
     */
    public static String GetImei() {
        try {
            TelephonyManager manager = (TelephonyManager) ValreRaApplication.mApplication
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getImei();
            // A null IMEI becomes "", so callers see only one kind of missing value.
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String GetDeviceInfo() {
        try {
            JSONObject info = new JSONObject();
            info.put("brand", Build.BRAND);
            info.put("model", UtilsHelper.getDeviceModel());
            info.put("os", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("androidId", GetAndroidId());
            return info.toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    public static String GetUAParam() {
        // The system's default HTTP user agent, or "" when the property is unset.
        return System.getProperty("http.agent", "");
    }

    public static boolean hasTDID() {
        // True only once saveTDID has stored a non-empty id.
        return !TextUtils.isEmpty(getTdid());
    }

    public static String getTdid() {
        return getString("tdid");
    }

    public static void saveTDID(String tdid) {
        putString("tdid", tdid);
    }

    public static void saveTDCode(int code) {
        preferences().edit().putInt("td_code", code).apply();
    }

    public static void savePermission(int permission) {
        preferences().edit().putInt("permission", permission).apply();
    }

    public static boolean hasRegister() {
        return preferences().getBoolean("register", false);
    }

    public static void onRegisterSuccess() {
        preferences().edit().putBoolean("register", true).apply();
    }

    public static void setUserWx(String name, String avatar) {
        preferences().edit().putString("wx_name", name).putString("wx_avatar", avatar).apply();
    }

    public static String getUserWxName() {
        return getString("wx_name");
    }

    public static String getUserWxAvatar() {
        return getString("wx_avatar");
    }

    public static void OnEvent(String event) {
        OnEventString(event, "");
    }

    /**
     * Reports the event, with its JSON, to the server's "event/report".
     */
    public static void OnEventString(String event, String json) {
        // Logged before the post, so the event shows in the log even when the request fails.
        Log.i(TAG, event + " " + json);
        try {
            JSONObject body = new JSONObject();
            body.put("phoneId", getPhoneID());
            body.put("event", event);
            // data goes as a string that holds JSON, not as a nested object; OnEvent sends "".
            body.put("data", json);
            // Both callbacks are empty, so a failed report is neither retried nor noticed.
            HttpRequestHelper.post("event/report", body.toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestOk(String response) {
                }

                @Override
                public void onRequestError() {
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "report " + event, e);
        }
    }
}
