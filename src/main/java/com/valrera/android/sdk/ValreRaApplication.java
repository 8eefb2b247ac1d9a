/*
 * Bootstraps the SDK inside the host Application. init creates a single instance whose onCreate
 * stores a persistent random device id, starts crash reporting and then branches on the current
 * process name. A secondary process only gets its own WebView data directory. The main process
 * starts the ID, statistics, ad, update, business and WeChat helpers and registers lifecycle
 * callbacks that track foreground and background and may relaunch the splash screen. initAntiFraud
 * is a separate entry point: it gets a black box from FMAgent and registers the device with the
 * server when no TDID is stored yet.
 */
package com.valrera.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.tongdun.android.shell.FMAgent;
import cn.tongdun.android.shell.inter.FMCallback;

import com.anythink.core.api.ATSDK;
import com.valrera.android.sdk.manager.AdID;
import com.valrera.android.sdk.scheck.XXXProtector;
import com.valrera.android.sdk.utils.ChannelTools;
import com.valrera.android.sdk.utils.CrashReporter;
import com.valrera.android.sdk.utils.IDT;
import com.valrera.android.sdk.utils.PermissionUtils;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.UpgradeHelper;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.ServiceManager;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.network.HttpRequestHelper;
import com.valrera.android.xsbusi.service.InitConfigService;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

import org.json.JSONObject;

public class ValreRaApplication {

    /**
     * Static so helpers such as TrackingIOHelper can reach the Application; it stays null until
     * onCreate runs.
     */
    public static Application mApplication;
    /**
     * Bound to the main looper so the delayed splash launch runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    public static ValreRaApplication mXsBusiApp;
    /**
     * Fully qualified class name of the game's main activity; it is matched against
     * activity.getClass().getName() on each start and passed to XSBusi.init.
     */
    private String mGameMainCls;

    /**
     * The synchronized null check makes later calls no-ops, so only the first call's Application
     * and class name are ever used.
     */
    synchronized public static void init(Application context, String mCls) {
        if (mXsBusiApp == null) {
            mXsBusiApp = new ValreRaApplication();
            mXsBusiApp.onCreate(context, mCls);
        }
    }

    public void onCreate(Application context, String mCls) {
        mApplication = context;
        mGameMainCls = mCls;
        // Must come after mApplication is assigned, because initUUID opens SharedPreferences
        // through it.
        initUUID();
        //异常收集
        CrashReporter.init(mApplication);

        //判断主进程
        String processName = getProcessName(android.os.Process.myPid());
        // A null name, meaning cmdline could not be read, falls into the main-process branch; only
        // a readable name that differs from the package name counts as a secondary process.
        if (processName != null && !processName.equals(mApplication.getPackageName())) {
            //预先注册webview
            try {
                // setDataDirectorySuffix exists from API 28, and Android requires processes that
                // use WebView to have separate data directories; it throws if WebView was already
                // used in this process, which the empty catch absorbs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WebView.setDataDirectorySuffix(processName);
                }
            } catch (Exception e) {
            }
        } else {
            //加载IDT
            IDT.init(mApplication);

            //统计拓展
            StatisticsHelper.init(mApplication);
            // Registered only in the main process, so activity counting and the splash relaunch
            // apply only there.
            mApplication.registerActivityLifecycleCallbacks(callback);
            //Sdk 初始化
            ATSDK.init(mApplication.getApplicationContext(), "YOUR_TOPON_APP_ID"
                    , "YOUR_TOPON_APP_KEY");
            //检测更新
            UpgradeHelper.getInstance().checkUpdate();
            XSBusi.init(mApplication.getApplicationContext(), mGameMainCls);
            WxHandler.getInstance().registerWx(mApplication);
        }
        // Runs in every process, after either branch.
        AdID.init();
        XXXProtector.checkProtectorReport();
    }

    /**
     * The id is two random UUIDs joined by "-00-", 36 + 4 + 36 = 76 characters. It is created only
     * when the stored "udid" is null or empty, so one id survives across launches; commit() writes
     * synchronously, so the value is on disk before onCreate continues.
     */
    private void initUUID() {
        SharedPreferences preferences =
                mApplication.getSharedPreferences(COMMON_SHARE, Context.MODE_PRIVATE);
        String uuid = preferences.getString("udid", null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString() + "-00-" + UUID.randomUUID().toString();
            preferences.edit().putString("udid", uuid).commit();
        }

    }


    /**
     * All state below lives in this anonymous class and changes only in lifecycle callbacks, which
     * Android delivers on the main thread.
     */
    private Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {

        // Stays true until the first onActivityStopped, so the cold-start launch never triggers
        // the splash; only returns after a stop can.
        private boolean isFirst = true;

        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            XSBusi.onActivityCreate(activity);
        }

        // Number of activities started and not yet stopped; zero means the app is in the
        // background.
        private int activityCount = 0;
        // Time of the last transition to background, reset to 0 on every start.
        private long appBackgroundTime = 0;

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // Fires only on the 0 to 1 transition, so onGameResume runs once per return from
            // background, not once per activity.
            if (activityCount == 0) {
                XSBusi.onGameResume();
            }

            if (!isFirst) {
                // Evaluated before activityCount++, so it still sees the background state, and
                // only for the game's main activity.
                if (activityCount == 0 && activity.getClass().getName().equals(mGameMainCls)) {
                    // Worked case: last splash at t=0, background from t=40s, start at t=55s gives
                    // 55s > 30s and 15s > 10s, so the splash path runs; a start at t=45s has only
                    // 5s of background and is skipped.
                    if (System.currentTimeMillis() - lastAdShowTime > 30 * 1000
                            && getBackgroundTime() > 10 * 1000) {
                        // Updated before the config check, so even with the splash switched off a
                        // new 30-second window begins.
                        lastAdShowTime = System.currentTimeMillis();
                        try {
                            if (ServiceManager.getService(InitConfigService.class).isSplashOpen()) {
                                // The 200 ms delay lets the returning activity start before
                                // SplashActivity is opened over it.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(activity, SplashActivity.class);
                                        intent.putExtra("isOpenH5", false);
                                        activity.startActivity(intent);
                                    }
                                }, 200);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
            activityCount++;
            appBackgroundTime = 0;
        }

        // Starts at 0, so the first 30-second comparison always passes.
        private long lastAdShowTime;

        @Override
        public void onActivityResumed(@NonNull Activity activity) {

        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Reaching zero records when the app went to background and notifies XSBusi once per
            // transition.
            activityCount--;
            if (activityCount == 0) {
                appBackgroundTime = System.currentTimeMillis();
                XSBusi.onGamePause();
            }
            // Any stop clears isFirst, enabling the splash check for later starts.
            isFirst = false;
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            XSBusi.onGameDestroyed(activity);
        }

        public boolean isAppBackground() {
            return activityCount == 0;
        }

        public long getBackgroundTime() {
            // Returns -1 while foregrounded; otherwise the milliseconds since the count last fell
            // to zero.
            return isAppBackground() ? System.currentTimeMillis() - appBackgroundTime : -1;
        }
    };

    /**
     * Initializes the anti-fraud SDK and registers the device once its black box is available.
     */
    public void initAntiFraud() {
        FMAgent.initWithCallback(mApplication, FMAgent.ENV_PRODUCTION,
                new FMCallback() {
                    @Override
                    public void onEvent(String blackBox) {
                        // xxxregister saves a TDID on success, so later callbacks skip
                        // registration.
                        if (!UnityNative.hasTDID()) {
                            xxxregister(blackBox);
                        }
                    }
                });
    }

    /**
     * Posts the black box, device info, udid and permission flags to "logon/user". The outcome is
     * reported as an event: REGISTER:<id> on success, _3 when deviceId is empty, _<code> for a
     * non-zero server code, _2 when the response cannot be parsed, _1 on transport error and LOCAL
     * when the request cannot be built.
     */
    private void xxxregister(String blackBox) {
        try {
            JSONObject object = new JSONObject();
            object.put("blackBox", blackBox);
            object.put("mobileInfo", UnityNative.GetDeviceInfo());
            object.put("phoneId", UnityNative.getUdid());
            object.put("p", PermissionUtils.getPermissionInt());
            object.put("type", 1);
            HttpRequestHelper.post("logon/user", object.toString(), new HttpRequestHelper.RequestCallback() {
                @Override
                public void onRequestOk(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String code = object.getString("code");
                        // The code is compared as a string. For example
                        // {"code":"0","data":{"deviceId":"abc","code":1}} saves TDID "abc", TD
                        // code 1 and the current permission value.
                        if ("0".equals(code)) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            String deviceId = jsonObject.getString("deviceId");
                            if (!TextUtils.isEmpty(deviceId)) {
                                UnityNative.saveTDID(deviceId);
                                UnityNative.OnEvent("REGISTER:" + deviceId);
                            } else {
                                UnityNative.OnEvent("REGISTER_ERROR_NETWORK_3");
                            }
                            // Runs even when deviceId is empty, so the code and permissions are
                            // stored without a TDID.
                            UnityNative.saveTDCode(jsonObject.getInt("code"));
                            UnityNative.savePermission(PermissionUtils.getPermissionInt());
                        } else {
                            UnityNative.OnEvent("REGISTER_ERROR_NETWORK_" + code);
                        }
                    } catch (Exception e) {
                        UnityNative.OnEvent("REGISTER_ERROR_NETWORK_2");
                    }

                }

                @Override
                public void onRequestError() {
                    UnityNative.OnEvent("REGISTER_ERROR_NETWORK_1");
                }
            });
        } catch (Exception e) {
            UnityNative.OnEvent("REGISTER_ERROR_LOCAL");
        }
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline, where the kernel keeps the process name. trim()
     * strips trailing NUL padding because it removes every character at or below U+0020. Any read
     * failure yields null.
     */
    public static String getProcessName(int pid) {
        String processName = null;
        BufferedReader input = null;
        try {
            input = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = input.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception exception) {
                }
            }
        }
        return processName;
    }

    /**
     * Preferences file that holds the persistent "udid".
     */
    public static final String COMMON_SHARE = "xsbusisdk_common";

    public String getChannel() {
        return ChannelTools.getChannel();
    }

}
