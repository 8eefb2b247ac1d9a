package cn.tongdun.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import cn.tongdun.android.shell.inter.FMCallback;

/** Stand-in for Tongdun's anti-fraud SDK: the black box is made from the device's ids. */
public class FMAgent {
    public static final String ENV_PRODUCTION = "production";

    public static void initWithCallback(Context context, String env, FMCallback callback) {
        String ids = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + env;
        callback.onEvent(Base64.encodeToString(ids.getBytes(), Base64.NO_WRAP));
    }
}
