// Stand-in for QQ Connect's Tencent and the QQ app: login is answered as after the user approved,
// on the main looper, with this install's openid (made once and kept) and a fresh access token;
// a share is answered as sent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    private final Context context;

    private Tencent(Context context) {
        this.context = context;
    }

    /**
     * appId is ignored here; in QQ Connect it names the app to QQ.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("qq_connect", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openId).apply();
        }
        Map<String, Object> values = new HashMap<>();
        values.put("openid", openId);
        values.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        complete(listener, values);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, Collections.<String, Object>singletonMap("ret", 0));
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, Collections.<String, Object>singletonMap("ret", 0));
    }

    private static void complete(final IUiListener listener, Map<String, Object> values) {
        final JSONObject response = new JSONObject(values);
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
        }
    }

    /** Login answers its listener directly, so no activity result is QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
