/*
 * Phone-and-password login screen. After FormValidator accepts both fields, it calls
 * ApiRequests.mobileLogin. On success it stores the user in the database and UserSession, posts
 * LoginEvent and finishes. AccountActivity, while registered, receives that event and then closes
 * or moves on to MainActivity.
 */
package com.pritatra.dreamlive.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.FormValidator;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.data.event.LoginEvent;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileInput;

    @ViewInject(R.id.EditText_Pwd)
    private EditText passwordInput;

    /**
     * Set in login before the request is sent; loginCallback dismisses it on either outcome.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean shouldUseStatusBar() {
        return false;
    }

    @Event({R.id.ImageView_Back, R.id.Button_Login, R.id.TextView_Forget_Pwd})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_Back:
                finish();
                break;
            case R.id.Button_Login:
                login();
                break;
            case R.id.TextView_Forget_Pwd:
                // Opens the reset screen on top of this one; this activity stays open.
                ActivityNavigator.startForgetPwdActivity(this);
                break;
        }
    }

    private void login() {
        String mobile = mobileInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        // Short-circuits, so the password is validated only after the mobile number passes, and no
        // dialog or request happens unless both pass.
        if (FormValidator.validateMobile(this, mobile) && FormValidator.validatePassword(this, pwd)) {
            loadingDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.acc_logging);
            ApiRequests.mobileLogin(mobile, pwd, loginCallback);
        }
    }

    private ResponseCallback<UserResponse> loginCallback = new ResponseCallback<UserResponse>() {
        @Override
        public void onSuccess(UserResponse result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Needs both the success flag and a non-null user. A successful flag with no result
            // falls through to the message branch.
            if (result.isSuccessfull() && result.getResult() != null) {
                ToastUtil.show(LoginActivity.this, R.string.acc_login_success);
                DbUtil.saveUserInfo(result.getResult());
                // The session is set before the event is posted so that subscribers see the new
                // user.
                UserSession.getInstance().setUserInfo(result.getResult());
                Logger.d("UserInfo", result.getResult().toString());
                EventBus.getDefault().post(new LoginEvent());
                // Finishes only on success; on an error the entered number and password stay for a
                // retry.
                finish();
            } else {
                ToastUtil.show(LoginActivity.this, result.getMsg());
            }
        }

        @Override
        public void onFailure(ErrorType errorType, String msg) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtil.show(LoginActivity.this, R.string.network_err_info);
        }
    };
}
