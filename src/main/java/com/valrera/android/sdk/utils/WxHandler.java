/*
 * Drives a WeChat authorization ("bind") flow through one shared instance. registerWx creates the
 * WeChat API object and registers a receiver for the two bind-result broadcasts. wxLogin stores
 * the caller's callback and sends an auth request, and the receiver later reports the outcome to
 * that stored callback. On success the receiver also notifies UnityNative and posts device data to
 * the account endpoint to fetch the WeChat name and avatar. registerWx must run before wxLogin,
 * because the request goes through the API object that registerWx creates.
 */
package com.valrera.android.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valrera.android.sdk.ValreRaApplication;
import com.valrera.android.xsbusi.BridgeHelper;
import com.valrera.android.xsbusi.gamemodule.WxBindResult;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import org.json.JSONObject;

public class WxHandler {
	/**
	 * Filled lazily by getInstance, which is synchronized so that concurrent first calls still
	 * create only one instance.
	 */
	public static WxHandler wxHandler;

	/**
	 * 在微信注册中查看
	 */
	private static final String WX_KEY = "WX_APP_ID_PLACEHOLDER";

	public static synchronized WxHandler getInstance() {
		if (wxHandler == null) {
			wxHandler = new WxHandler();
		}
		return wxHandler;
	}
	/**
	 * The package manager throws when the WeChat package is absent, and that exception is turned
	 * into false here.
	 */
	public static boolean isWxInstalled() {
		try {
			PackageInfo packageInfo = ValreRaApplication.mApplication.getPackageManager()
					.getPackageInfo("com.tencent.mm", 0);
			if (packageInfo != null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	private IWXAPI curIwxapi;

	/**
	 * The API object is created and registered, and the receiver registered with the application
	 * context, only on the first call; later calls reuse them.
	 */
	public IWXAPI registerWx(Context context) {
		Context application = context.getApplicationContext();
		if (curIwxapi == null) {
			IWXAPI iwxapi = WXAPIFactory.createWXAPI(application, WX_KEY, true);
			// 将该app注册到微信
			iwxapi.registerApp(WX_KEY);
			this.curIwxapi = iwxapi;
		} else {
			return this.curIwxapi;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_WX_BIND);
		intentFilter.addAction(ACTION_WX_BIND_FAIL);
		// The two bind actions are taken only from inside this app: from API 33 by the
		// not-exported flag, before it by the manifest's signature permission WX_BIND.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			application.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			application.registerReceiver(mReceiver, intentFilter, application.getPackageName() + ".WX_BIND", null);
		}
		return this.curIwxapi;
	}

	/**
	 * Holds the callback from the most recent wxLogin call. A second login started before the
	 * first result arrives sends that first result to the newer callback.
	 */
	private WXLoginResultCallback mCallback;

	/**
	 * 提现流程中的微信登录 回调
	 */
	public void wxLoginWithdraw() {
		wxLogin(mWithdrawWXBindResultCallback);
	}

	/**
	 * Used by wxLoginWithdraw to pass the bind outcome to the game bridge: code 0 on success, -1
	 * with the message on failure.
	 */
	private WXLoginResultCallback mWithdrawWXBindResultCallback = new WXLoginResultCallback() {
		@Override
		public void onWxBindSuccess() {
			sendWxBindResultBridge(new WxBindResult(0, "微信绑定成功"));
		}

		@Override
		public void onWxBindError(String msg) {
			sendWxBindResultBridge(new WxBindResult(-1, msg));
		}
	};

	public static final String ACTION_WX_BIND = "action_wx_bind";
	public static final String ACTION_WX_BIND_FAIL = "action_wx_bind_fail";

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				if (ACTION_WX_BIND.equals(intent.getAction())) {
					// On success the steps run in order: notify UnityNative, then the stored
					// callback, then syncUserInfo.
					UnityNative.onRegisterSuccess();
					if (mCallback != null) {
						mCallback.onWxBindSuccess();
					}

					syncUserInfo();
				} else if (ACTION_WX_BIND_FAIL.equals(intent.getAction())) {
					if (mCallback != null) {
						// Appending "" turns a missing "msg" extra into the text "null" instead of
						// passing null on.
						mCallback.onWxBindError(intent.getStringExtra("msg") + "");
					}
				}
			} catch (Exception e) {
				UnityNative.OnEvent("WXBIND_BROCAST_EXCEPTION");
			}
		}
	};

	/**
	 * 发起微信登录授权
	 */
	public void wxLogin(WXLoginResultCallback callback) {
		UnityNative.OnEvent("WXBIND_START");
		mCallback = callback;
		if (!isWxInstalled()) {
			if (mCallback != null) {
				mCallback.onWxBindError("请安装微信客户端");
			}
			return;
		}
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The phone ID is sent as the request state.
		req.state = UnityNative.getPhoneID();
		// Uses the object created by registerWx, so that method must have run earlier.
		curIwxapi.sendReq(req);
	}

	public static interface WXLoginResultCallback {
		void onWxBindSuccess();

		void onWxBindError(String msg);
	}

	public IWXAPI getIWXAPI() {
		return curIwxapi;
	}

	private void sendWxBindResultBridge(WxBindResult result) {
		try {
			// The result object is serialized with fastjson and sent under the "wxbind" key.
			BridgeHelper.getBridge().XSSdkCallback("wxbind", JSON.toJSONString(result));

			if (result.code == 0) {
				UnityNative.OnEvent("WXBIND_SUCCESS");
			} else {
				UnityNative.OnEvent("WXBIND_ERROR:" + result.msg);
			}
		} catch (Exception e) {
			UnityNative.OnEvent("WXBIND_CALLBACK_EXCEPTION");
		}
	}

	/**
	 * Posts the phone ID, device info, random ID and UA parameter to the account endpoint. Request
	 * failures and parse errors are ignored.
	 */
	public void syncUserInfo() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phoneId", UnityNative.getPhoneID());
			jsonObject.put("mobileInfo", UnityNative.GetDeviceInfo());
			jsonObject.put("flag", UnityNative.GetRandomId());
			jsonObject.put("ab", UnityNative.GetUAParam());
			HttpRequestHelper.post("user/account/v2", jsonObject.toString(), new HttpRequestHelper.RequestCallback() {
				@Override
				public void onRequestOk(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String code = jsonObject.optString("code");
						if ("0".equals(code)) {
							JSONObject dataJson = jsonObject.getJSONObject("data");
							// The WeChat name and avatar are stored only for a registered user.
							// optString with a null fallback leaves a missing field as null.
							if (UnityNative.hasRegister()) {
								UnityNative.setUserWx(dataJson.optString("vxName", null),
										dataJson.optString("vxImg", null));
							}
						}
					} catch (Exception e) {

					}
				}

				@Override
				public void onRequestError() {
				}
			});
		} catch (Exception e) {

		}
	}
}
