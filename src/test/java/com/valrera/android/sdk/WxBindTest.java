/*
 * Checks the WeChat bind as the game starts it. Without WeChat the bind fails at once.
 * WXEntryActivity's handling of an authorisation answer either binds on the server and then loads
 * the WeChat user's name and avatar, or passes the refusal back. The game receives the results as
 * wxbind callbacks, read from the Unity log.
 */
package com.valrera.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valrera.android.sdk.utils.UnityNative;
import com.valrera.android.sdk.utils.WxHandler;
import com.valrera.android.sdk.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WxBindTest extends SdkTestBase {

    /** WeChat's answer to the login, as WXEntryActivity gets it. */
    private static WXEntryActivity answer(int errCode, String code) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The answer carries the phone id as its state.
        resp.state = UnityNative.getPhoneID();
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void withoutWeChatTheBindFailsAndWeChatsAnswerBindsOnTheServerAndFetchesTheUser() {
        WxHandler.getInstance().wxLoginWithdraw();
        // The first callback is the immediate failure, since the test device has no WeChat client.
        assertEquals("{\"code\":-1,\"msg\":\"请安装微信客户端\"}", gameCallbacks("wxbind").get(0));
        WXEntryActivity entry = answer(0, "abc");
        assertTrue(entry.isFinishing());
        // The second callback comes only after the server answers the bind.
        waitFor("the bind", () -> gameCallbacks("wxbind").size() == 2);
        assertEquals("{\"code\":0,\"msg\":\"微信绑定成功\"}", gameCallbacks("wxbind").get(1));
        // The server names the user after the code, so code abc yields wx_abc.
        waitFor("the WeChat user", () -> "wx_abc".equals(UnityNative.getUserWxName()));
        assertTrue(UnityNative.getUserWxAvatar().endsWith("wx_abc.png"));
    }

    @Test
    public void aRefusedAuthOrBindGivesItsMessage() {
        WxHandler.getInstance().wxLoginWithdraw();
        // errCode -2 ends the bind with a message that includes the code.
        answer(-2, null);
        waitFor("the failure", () -> gameCallbacks("wxbind").size() == 2);
        assertEquals("{\"code\":-1,\"msg\":\"微信授权失败:-2\"}", gameCallbacks("wxbind").get(1));
        // An empty code goes on to the server, and the server's refusal message reaches the game
        // unchanged.
        answer(0, "");
        waitFor("the refusal", () -> gameCallbacks("wxbind").size() == 3);
        assertEquals("{\"code\":-1,\"msg\":\"invalid wechat code\"}", gameCallbacks("wxbind").get(2));
    }
}
