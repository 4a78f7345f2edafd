/*
 * Entry screen for signing in. Its buttons open the phone login or registration screens, or start
 * QQ, WeChat or Weibo authorization. QQ and Weibo tokens go to the server through ApiRequests, and
 * a good reply is saved to the database and UserSession before a LoginEvent is posted. The
 * activity is subscribed to the EventBus from onCreate to onDestroy, so logins that end here or in
 * LoginActivity or RegisterActivity all reach onEventMainThread. That handler binds the client id
 * and leaves for MainActivity. The QQ and Weibo SDK objects are created on first tap, and their
 * results then come back through onActivityResult.
 */
package com.pritatra.dreamlive.ui.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.event.LoginEvent;
import com.pritatra.dreamlive.data.notice.AccountPrefs;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.global.ActivityStack;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.wxapi.WeChatLogin;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_account)
public class AccountActivity extends BaseActivity implements IUiListener {

    private Tencent tencentApi;

    /**
     * Built with its AuthInfo on the first Weibo tap and reused after that; while it is null,
     * Weibo results are not handed to the SDK.
     */
    private SsoHandler weiboSsoHandler;

    /**
     * Progress dialog shared by the QQ and Weibo paths. It is set when a server login starts, and
     * loginCallback dismisses it on either outcome.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; until then every posted LoginEvent reaches
        // onEventMainThread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each SDK gets the result only if its login was started in this instance. If both were
        // used, both receive the same result.
        if (weiboSsoHandler != null) {
            weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        if (tencentApi != null) {
            // Passing this as the listener routes the QQ outcome to onComplete, onError or
            // onCancel below.
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean shouldUseStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back runs the same exit path as a finished login. It binds the client id, with a null
        // uid when nobody is logged in, and then finishes or opens MainActivity.
        onEventMainThread(new LoginEvent());
    }

    @Event({R.id.ImageView_Cancel, R.id.Button_Login, R.id.Button_Register,
            R.id.ImageView_QQ_Login, R.id.ImageView_WB_Login, R.id.ImageView_WX_Login})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_Cancel:
                onBackPressed();
                break;
            case R.id.Button_Login:
                ActivityNavigator.startLoginActivity(this);
                break;
            case R.id.Button_Register:
                ActivityNavigator.startRegisterActivity(this);
                break;
            case R.id.ImageView_QQ_Login:
                loginWithQq();
                break;
            case R.id.ImageView_WX_Login:
                loginWithWechat();
                break;
            case R.id.ImageView_WB_Login:
                loginWithWeibo();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent e) {
        Logger.d("EventBus", "login succ");
        String uid = null;
        if (UserSession.getInstance().isLoggedIn()) {
            uid = UserSession.getInstance().getUserInfo().getUserId();
        }
        // A final copy is needed because uid is reassigned above, and the anonymous callback can
        // only capture an effectively final variable.
        final String userId = uid;
        ApiRequests.bindClientId(uid, AccountPrefs.getCid(getApplicationContext()), 1,
                new ResponseCallback<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        // The bound uid is stored only after the server accepts; on failure
                        // nothing is stored.
                        AccountPrefs.setBindUid(getApplicationContext(), userId);
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {

                    }
                });
        if (ActivityStack.getInstance().isActivityOpen(MainActivity.class)) {
            Logger.d("Account", "only finish dont open Main");
            finish();
        } else {
            Logger.d("Account", "jump to MainActivity");
            ActivityNavigator.startMainActivity(this);
            finish();
        }
    }

    private void loginWithQq() {
        if (tencentApi == null) {
            tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        // Requests the "all" scope; the outcome returns through onActivityResult to the
        // IUiListener methods on this activity.
        tencentApi.login(this, "all", this);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onComplete(Object response) {
        Logger.d("Login", "qq onComplete");
        try {
            String openid = ((JSONObject) response).getString("openid");
            String token = ((JSONObject) response).getString("access_token");
            loadingDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.acc_logging);
            ApiRequests.qqLogin(openid, token, loginCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {
        ToastUtil.show(this, uiError.errorDetail);
    }

    private void loginWithWechat() {
        WeChatLogin.launchWeChatLogin(this);
    }

    private void loginWithWeibo() {
        if (weiboSsoHandler == null) {
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                    "http://redirect.example",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            weiboSsoHandler = new SsoHandler(this, authInfo);
        }
        // The result comes back through onActivityResult, which hands it to authorizeCallBack and
        // so to weiboAuthListener.
        weiboSsoHandler.authorize(weiboAuthListener);
    }

    /**
     * Only a valid session leads to weiboLogin with the token and uid. An invalid one shows
     * weibo_login_err, cancel does nothing, and SDK exceptions show their message.
     */
    private WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Logger.d("Login", "weibo onComplete");
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            if (accessToken.isSessionValid()) {
                String token = accessToken.getToken();
                String uid = accessToken.getUid();
                loadingDialog = DialogHelper.showProgressDialogRes(AccountActivity.this, 0,
                        R.string.acc_logging);
                ApiRequests.weiboLogin(uid, token, loginCallback);
            } else {
                ToastUtil.show(AccountActivity.this, R.string.weibo_login_err);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.show(AccountActivity.this, e.getMessage());
        }
    };

    /**
     * Shared by the QQ and Weibo logins. It does not finish the activity itself: the posted
     * LoginEvent reaches onEventMainThread here, which does. A reply that is not successful, or
     * has no user, shows the server message; a network failure shows network_err_info.
     */
    private ResponseCallback<UserResponse> loginCallback = new ResponseCallback<UserResponse>() {
        @Override
        public void onSuccess(UserResponse result) {
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            if(result.isSuccessfull() && result.getResult() != null){
                ToastUtil.show(AccountActivity.this, R.string.acc_login_success);
                DbUtil.saveUserInfo(result.getResult());
                // Set before the event is posted so the LoginEvent handler can read this user from
                // UserSession.
                UserSession.getInstance().setUserInfo(result.getResult());
                Logger.d("UserInfo", result.getResult().toString());
                EventBus.getDefault().post(new LoginEvent());
            }else{
                ToastUtil.show(AccountActivity.this, result.getMsg());
            }
        }

        @Override
        public void onFailure(ErrorType errorType, String msg) {
            if(loadingDialog != null){
                loadingDialog.dismiss();
            }
            ToastUtil.show(AccountActivity.this, R.string.network_err_info);
        }
    };
}
