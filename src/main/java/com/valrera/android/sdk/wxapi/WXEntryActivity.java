/*
 * onCreate hands WeChat's intent to the IWXAPI that WxHandler holds, which calls back onReq or
 * onResp. The activity closes at once when there is no API or the intent is not handled. Only a
 * successful SendAuth answer goes on to the server's wx/bind; every other answer and every failure
 * becomes an ACTION_WX_BIND_FAIL broadcast carrying a message.
 */
package com.valrera.android.sdk.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.xsbusi.network.HttpRequestHelper;

import org.json.JSONObject;

/**
 * Takes WeChat's answer to the login, binds its code on the server and broadcasts the result to
 * WxHandler.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WxHandler.getInstance().getIWXAPI();
        if (api == null || !api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The application context is kept because this activity finishes below before the bind
        // answers, and the callback still needs a context to broadcast.
        final Context context = getApplicationContext();
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            try {
                SendAuth.Resp authResp = (SendAuth.Resp) resp;
                JSONObject body = new JSONObject();
                body.put("code", authResp.code);
                body.put("state", authResp.state);
                HttpRequestHelper.post("wx/bind", body.toString(), new HttpRequestHelper.RequestCallback() {
                    @Override
                    public void onRequestOk(String response) {
                        JSONObject result = new JSONObject();
                        try {
                            result = new JSONObject(response);
                        } catch (Exception e) {
                        }
                        // The server's code "0" means bound. A body that isn't JSON leaves result
                        // empty, so it counts as a failure with the default message.
                        if ("0".equals(result.optString("code"))) {
                            sendResult(context, WxHandler.ACTION_WX_BIND, null);
                        } else {
                            sendResult(context, WxHandler.ACTION_WX_BIND_FAIL, result.optString("msg", "绑定失败"));
                        }
                    }

                    @Override
                    public void onRequestError() {
                        sendResult(context, WxHandler.ACTION_WX_BIND_FAIL, "网络错误");
                    }
                });
            } catch (Exception e) {
                sendResult(context, WxHandler.ACTION_WX_BIND_FAIL, "绑定失败");
            }
        } else {
            sendResult(context, WxHandler.ACTION_WX_BIND_FAIL, "微信授权失败:" + resp.errCode);
        }
        // Finishes without waiting for the bind; the result reaches WxHandler only by broadcast.
        finish();
    }

    private static void sendResult(Context context, String action, String msg) {
        Intent intent = new Intent(action);
        // Limits the broadcast to this app's package, so only its own receivers get the result;
        // msg is null on success.
        intent.setPackage(context.getPackageName());
        intent.putExtra("msg", msg);
        context.sendBroadcast(intent);
    }
}
