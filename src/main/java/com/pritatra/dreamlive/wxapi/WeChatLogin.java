/*
 * Starts WeChat's OAuth login. It checks that a supporting WeChat client is installed, creates a
 * random state, and sends an authorization request asking for the user-info scope. The state is
 * left in a shared static that WXEntryActivity reads once to accept only the matching response.
 */
package com.pritatra.dreamlive.wxapi;

import android.content.Context;

import com.pritatra.dreamlive.util.ToastUtil;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WeChatLogin {
    /**
     * Written here when a login starts, then read and cleared by WXEntryActivity. Volatile so the
     * write is visible across threads.
     */
    static volatile String authState;

    public static void launchWeChatLogin(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        // A missing client and a client too old for the API each show a toast, and no request is
        // sent.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(context, "请先安装微信客户端！");
        } else if (!api.isWXAppSupportAPI()) {
            ToastUtil.show(context, "您的微信客户端版本不支持此功能，请更新到最新版本！");
        } else {
            api.registerApp("YOUR_WECHAT_APP_ID");
            final SendAuth.Req loginReq = new SendAuth.Req();
            loginReq.scope = "snsapi_userinfo";
            // 130 random bits from SecureRandom in base 32 give at most 26 characters. Each new
            // login replaces the previous state, so only the latest request can be accepted.
            authState = new BigInteger(130, new SecureRandom()).toString(32);
            loginReq.state = authState;
            api.sendReq(loginReq);
        }
    }

}
