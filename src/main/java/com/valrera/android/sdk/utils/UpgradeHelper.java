/*
 * Sends the installed version code and channel to the server's app/update action. When the answer
 * has a higher code and a URL, that URL is opened with ACTION_VIEW. The answer is handled on the
 * main looper, and failures in building the request or reading the answer only reach XSSDKDebug.
 */
package com.valrera.android.sdk.utils;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import org.json.JSONObject;

public class UpgradeHelper {
    private static UpgradeHelper upgradeHelper;

    public static synchronized UpgradeHelper getInstance() {
        if (upgradeHelper == null) {
            upgradeHelper = new UpgradeHelper();
        }
        return upgradeHelper;
    }

    /**
     * Asks the server for the newest version; one newer than the app's, with a URL, opens that URL.
     */
    public void checkUpdate() {
        try {
            final Application application = ValreRaApplication.mApplication;
            // Read once before the request and captured by the callback, so the comparison uses
            // the same number that was sent.
            final int versionCode = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionCode;
            JSONObject body = new JSONObject();
            body.put("versionCode", versionCode);
            body.put("channel", ChannelTools.getChannel());
            HttpRequestHelper.post("app/update", body.toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestOk(String response) {
                    try {
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        String url = data.optString("url");
                        // optInt gives 0 for a missing versionCode. With 12 installed, an answer
                        // of 12 or none does nothing, while 13 with a URL opens it.
                        if (data.optInt("versionCode") > versionCode && !TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            // Needed because the activity is started from the application context,
                            // outside any task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            application.startActivity(intent);
                        }
                    } catch (Exception e) {
                        XSSDKDebug.onError("ERROR_checkUpdate", e);
                    }
                }

                @Override
                public void onRequestError() {
                }
            });
        } catch (Exception e) {
            XSSDKDebug.onError("ERROR_checkUpdate", e);
        }
    }
}
