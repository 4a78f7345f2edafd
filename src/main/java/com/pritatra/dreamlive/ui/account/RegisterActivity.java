/*
 * Registration screen. It requests a verification code for a mobile number, then registers with
 * the number, password and code through ApiRequests.register. A successful registration saves the
 * returned user to the database and UserSession, posts LoginEvent, opens RecommendAnchorActivity
 * and finishes. Each network call has its own progress dialog, kept as a final local, which both
 * callback branches dismiss.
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
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.data.event.LoginEvent;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.entity.account.GetValidCodeResponse;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.widget.CounterDownButton;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    /**
     * Runs a countdown once a code has been sent.
     */
    @ViewInject(R.id.Button_Get_Verification_Code)
    private CounterDownButton getCodeButton;

    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileInput;

    @ViewInject(R.id.EditText_Pwd)
    private EditText passwordInput;

    @ViewInject(R.id.EditText_Verification_Code)
    private EditText verificationCodeInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean shouldUseStatusBar() {
        return false;
    }

    @Event({R.id.ImageView_Back, R.id.Button_Get_Verification_Code, R.id.Button_Register})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_Back:
                finish();
                break;
            case R.id.Button_Get_Verification_Code:
                sendVerificationCode();
                break;
            case R.id.Button_Register:
                register();
                break;
        }
    }

    /**
     * Sends only after the mobile number passes validation. It passes 1 to getValidCode, where
     * ForgetPwdActivity passes 2.
     */
    private void sendVerificationCode() {
        String mobile = mobileInput.getText().toString();
        if (FormValidator.validateMobile(this, mobile)) {
            final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.getting_valid_code);
            ApiRequests.getValidCode(mobile, 1, new ResponseCallback<GetValidCodeResponse>() {
                @Override
                public void onSuccess(GetValidCodeResponse result) {
                    dialog.dismiss();
                    if (result.isSuccessfull() && result.getResult() != null) {
                        // Starts only for a successful reply with a result, counting from 60 with
                        // the acc_valid_code_has_sent text. A failed or empty reply shows the
                        // server message instead.
                        getCodeButton.startCountDown(getString(R.string.acc_valid_code_has_sent), 60);
                    } else {
                        ToastUtil.show(RegisterActivity.this, result.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    dialog.dismiss();
                    ToastUtil.show(RegisterActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    private void register() {
        String mobile = mobileInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String code = verificationCodeInput.getText().toString();
        // Short-circuits in order: mobile, then password, then code. The first field that fails
        // stops registration before any dialog or request.
        if (FormValidator.validateMobile(this, mobile) && FormValidator.validatePassword(this, pwd)
                && FormValidator.validateCode(this, code)) {
            final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.acc_registering);
            ApiRequests.register(mobile, pwd, code, new ResponseCallback<UserResponse>() {
                @Override
                public void onSuccess(UserResponse result) {
                    dialog.dismiss();
                    // User data is written only when the reply is successful and carries a user;
                    // otherwise the form stays for another try.
                    if (result.isSuccessfull() && result.getResult() != null) {
                        ToastUtil.show(RegisterActivity.this, R.string.acc_register_success);
                        DbUtil.saveUserInfo(result.getResult());
                        UserSession.getInstance().setUserInfo(result.getResult());
                        // AccountActivity, while registered, also handles this event: it binds the
                        // client id and finishes or opens MainActivity, separately from the screen
                        // started next.
                        EventBus.getDefault().post(new LoginEvent());
                        // Started only after UserSession holds the new user, because
                        // RecommendAnchorActivity reads the user id and token from the session as
                        // soon as it loads.
                        ActivityNavigator.startRecommendAnchorActivity(RegisterActivity.this);
                        finish();
                    } else {
                        ToastUtil.show(RegisterActivity.this, result.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    dialog.dismiss();
                    // A network failure shows only the generic message; the form stays filled.
                    ToastUtil.show(RegisterActivity.this, R.string.network_err_info);
                }
            });
        }
    }
}
