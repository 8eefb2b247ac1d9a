/*
 * Wraps the Tracking SDK. init registers the app key with the current channel. report(orderId)
 * records a 1.0 CNY payment and fires "event_1". report(source, adType, adId) posts device
 * identifiers and the ad details to "tkio/payment/v2"; on a "0" code with positive account values
 * it credits a video reward through XSBusi. Every exception is caught and dropped, so failures are
 * silent.
 */
package com.valrera.android.sdk.manager;

import com.reyun.tracking.sdk.Tracking;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UtilsHelper;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.Utils;

import java.util.UUID;

import org.json.JSONObject;

public class TrackingIOHelper {

    private static final String APPKEY = "YOUR_TRACKINGIO_APP_KEY";


    /**
     * Reads ValreRaApplication.mApplication, so it must run after ValreRaApplication.onCreate.
     */
    public static void init() {
        try {
            Tracking.initWithKeyAndChannelId(ValreRaApplication.mApplication,
                    APPKEY, ChannelTools.getChannel());
        } catch (Exception e) {
        }

    }

    public static void report(String orderId) {
        try {
            // A fresh random transaction id is used on every call, so repeated reports of one
            // order count as separate payments.
            Tracking.setPayment(UUID.randomUUID().toString(),
                    orderId, "CNY", 1.0f);
            Tracking.setEvent("event_1");
        } catch (Exception e) {
        }
    }

    public static void report(String source, String adType, String adId) {
        try {
            JSONObject object = new JSONObject();
            object.put("deviceId", Tracking.getDeviceId());
            object.put("adId", adId);
            object.put("source", source);
            object.put("adType", adType);
            object.put("androidid", UnityNative.GetAndroidId());
            object.put("imei", UnityNative.GetImei());
            object.put("mobileInfo", UnityNative.GetUAParam());
            object.put("oaid", IDT.getDeviceID(ValreRaApplication.mApplication));
            object.put("phoneId", UnityNative.getPhoneID());
            object.put("rydevicetype", UtilsHelper.getDeviceModel());
            HttpRequestHelper.post("tkio/payment/v2",
                    object.toString(), new HttpRequestHelper.RequestCallback() {
                        @Override
                        public void onRequestOk(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if ("0".equals(jsonObject.optString("code"))) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    // The reward is granted only when both values are positive;
                                    // for example userAccount 120 and account 10 call
                                    // onVideoRewardGet(120, 10), and a 0 in either is skipped.
                                    int userAccount = Utils.getIntValue(data
                                            .optString("userAccount"));
                                    int account = Utils.getIntValue(data
                                            .optString("account"));
                                    if (account > 0
                                            && userAccount > 0) {
                                        XSBusi.onVideoRewardGet(userAccount, account);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onRequestError() {

                        }
                    });
            // Fired as soon as the request is queued, whatever the server answers.
            Tracking.setEvent("event_1");
        } catch (Exception e) {
        }
    }


}
