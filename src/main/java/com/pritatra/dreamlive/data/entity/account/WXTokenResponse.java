package com.pritatra.dreamlive.data.entity.account;

/**
 * WeChat's own OAuth reply (not the app's envelope); the field names are WeChat's keys.
 */
public class WXTokenResponse {
    private String access_token;
    private String openid;
    /**
     * This class does not extend BaseHttpResponse, so success must be judged from access_token or
     * errmsg, not from a code.
     */
    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
