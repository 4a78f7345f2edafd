// Stand-in for the old WeChat SDK's WXAPIFactory and the WeChat app: WeChat counts as installed,
// a share is taken as sent after the user confirmed, and a sign-in request is answered as after
// the user approved: the app's <package>.wxapi.WXEntryActivity is started with a fresh code for
// this install's WeChat user (made once and kept; the code reads "<user>.<random>", which the
// server stand-in's token call maps to the user's openid) and the request's state, which
// handleIntent hands on as a SendAuth.Resp.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.Locale;
import java.util.UUID;

public class WXAPIFactory {
    private static final String EXTRA_CODE = "_wxapi_sendauth_resp_code";
    private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                // Always true here, as is isWXAppSupportAPI; the WeChat SDK checks whether WeChat
                // is installed and recent enough.
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof SendAuth.Req)) {
                    return req instanceof SendMessageToWX.Req;
                }
                SharedPreferences prefs = context.getSharedPreferences("wechat_app", Context.MODE_PRIVATE);
                String user = prefs.getString("user", null);
                if (user == null) {
                    user = UUID.randomUUID().toString().replace("-", "");
                    prefs.edit().putString("user", user).apply();
                }
                Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .putExtra(EXTRA_CODE, user + "." + UUID.randomUUID().toString().replace("-", ""))
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = 0;
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                resp.lang = Locale.getDefault().getLanguage();
                resp.country = Locale.getDefault().getCountry();
                handler.onResp(resp);
                return true;
            }
        };
    }
}
