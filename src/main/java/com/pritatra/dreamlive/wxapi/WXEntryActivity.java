/*
 * Receives WeChat's authorization response, checks it against the one-time state set by
 * WeChatLogin, and swaps the returned code for an access token and openid at WeChat's OAuth
 * endpoint. It then logs into the app server with them. On success it stores the user in the
 * database and session, posts a LoginEvent and closes. Every failure along the chain ends in a
 * toast and the activity stays open.
 */
package com.pritatra.dreamlive.wxapi;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.data.entity.account.WXTokenResponse;
import com.pritatra.dreamlive.data.event.LoginEvent;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The SDK reads WeChat's payload from the intent and calls onReq or onResp on this
        // handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent consistent with the response now being
        // handled when the activity is reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are not handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only authorization responses go further; other response types are ignored with no
        // feedback.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp wxResp = (SendAuth.Resp) resp;
            Logger.d("WXLOGIN", "errcode : " + wxResp.errCode);
            Logger.d("WXLOGIN", wxResp.state + ", " + wxResp.country + "," + wxResp.lang + ",");
            // An error code of 0 means the user approved. The state must also match the value
            // issued for this login, or the code is not used.
            if (wxResp.errCode == 0 && isExpectedState(wxResp.state)) {
                String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code";
                // The APPID, SECRET and CODE tokens of the template are filled by plain string
                // replacement. CODE is the one-time code from this response.
                requestAccessToken(url.replace("APPID", "YOUR_WECHAT_APP_ID").replace("SECRET", "YOUR_WECHAT_APP_SECRET").replace("CODE", wxResp.code));
            } else {
                ToastUtil.show(this, R.string.weibo_login_err);
            }
        }
    }

    /**
     * The stored state is cleared before comparing, so each issued state can match at most one
     * response. A null state, meaning no login was started or it was already consumed, never
     * matches.
     */
    private boolean isExpectedState(String state) {
        String expected = WeChatLogin.authState;
        WeChatLogin.authState = null;
        return expected != null && expected.equals(state);
    }

    private void requestAccessToken(String url) {
        BaseRequest<WXTokenResponse> request = new BaseRequest<>(BaseRequest.ReqType.REQ_GET, url, WXTokenResponse.class, new ResponseCallback<WXTokenResponse>() {
            @Override
            public void onSuccess(WXTokenResponse wxTokenResponse) {
                // Both the access token and the openid must be present before the server login. If
                // either is missing, WeChat's errmsg is shown when present, otherwise a generic
                // login error.
                if (wxTokenResponse != null && !TextUtils.isEmpty(wxTokenResponse.getAccess_token()) && !TextUtils.isEmpty(wxTokenResponse.getOpenid())) {
                    loginWithWeChat(wxTokenResponse.getOpenid(), wxTokenResponse.getAccess_token());

                } else if (wxTokenResponse != null && !TextUtils.isEmpty(wxTokenResponse.getErrmsg())) {
                    ToastUtil.show(WXEntryActivity.this, wxTokenResponse.getErrmsg());
                } else {
                    ToastUtil.show(WXEntryActivity.this, R.string.weibo_login_err);
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                ToastUtil.show(WXEntryActivity.this, R.string.weibo_login_err);
            }
        });
        request.execute();
    }

    /**
     * The progress dialog is dismissed in both callbacks, before any other handling.
     */
    private void loginWithWeChat(String openId, String accessToken) {
        final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.acc_logging);
        ApiRequests.wechatLogin(openId, accessToken, new ResponseCallback<UserResponse>() {
            @Override
            public void onSuccess(UserResponse userResponse) {
                dialog.dismiss();
                // Requires both the success flag and a non-null user. A success flag without a
                // result falls into the server-message branch.
                if (userResponse.isSuccessfull() && userResponse.getResult() != null) {
                    ToastUtil.show(WXEntryActivity.this, R.string.acc_login_success);
                    // The user is persisted and set on the session before LoginEvent is posted, so
                    // subscribers see the logged-in user. finish comes last.
                    DbUtil.saveUserInfo(userResponse.getResult());
                    UserSession.getInstance().setUserInfo(userResponse.getResult());
                    Logger.d("UserInfo", userResponse.getResult().toString());
                    EventBus.getDefault().post(new LoginEvent());
                    finish();
                } else {
                    // Shows the server's message for a rejected login.
                    ToastUtil.show(WXEntryActivity.this, userResponse.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                dialog.dismiss();
                ToastUtil.show(WXEntryActivity.this, R.string.network_err_info);
            }
        });
    }
}
