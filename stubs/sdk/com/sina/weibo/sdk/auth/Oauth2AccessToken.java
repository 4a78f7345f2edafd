// Stand-in for the Weibo SDK's Oauth2AccessToken.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Unlike the Weibo SDK's token, this keeps no expiry time.
 */
public class Oauth2AccessToken {
    private String uid;
    private String token;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = values.getString("uid");
        accessToken.token = values.getString("access_token");
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid);
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
