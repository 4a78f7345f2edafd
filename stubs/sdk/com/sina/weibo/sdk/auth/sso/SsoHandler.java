// Stand-in for the Weibo SDK's SsoHandler: authorize is answered as after the user approved, on the
// main looper, with this install's uid (made once and kept) and a fresh access token.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("weibo_sdk", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
            prefs.edit().putString("uid", uid).apply();
        }
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(values));
    }

    /** authorize answers its listener directly, so no activity result is Weibo's. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
