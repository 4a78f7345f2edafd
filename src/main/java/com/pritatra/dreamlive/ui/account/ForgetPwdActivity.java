/*
 * Password-reset screen. The user first asks for a verification code for a mobile number, then
 * submits the number, a new password and the code to ApiRequests.resetPassword. Each request shows
 * its own progress dialog, which both callback branches dismiss, and only a successful reset
 * closes the screen.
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
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.account.GetValidCodeResponse;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.widget.CounterDownButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends BaseActivity {

    /**
     * Custom button that also runs the countdown shown after a code has been sent.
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

    @Event({R.id.ImageView_Back, R.id.Button_Get_Verification_Code, R.id.Button_Submit})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ImageView_Back:
                finish();
                break;
            case R.id.Button_Get_Verification_Code:
                sendVerificationCode();
                break;
            case R.id.Button_Submit:
                submitPasswordReset();
                break;
        }
    }

    /**
     * Requests a code only when the mobile number passes FormValidator; otherwise nothing is sent.
     * It passes 2 to getValidCode, where RegisterActivity passes 1 for the same call.
     */
    private void sendVerificationCode() {
        String mobile = mobileInput.getText().toString();
        if (FormValidator.validateMobile(this, mobile)) {
            // Kept in a final local so the anonymous callback can dismiss it.
            final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.getting_valid_code);
            ApiRequests.getValidCode(mobile, 2, new ResponseCallback<GetValidCodeResponse>() {
                @Override
                public void onSuccess(GetValidCodeResponse result) {
                    dialog.dismiss();
                    if (result.isSuccessfull() && result.getResult() != null) {
                        // The countdown starts only for a successful reply that carries a result.
                        // It counts from 60 and uses the acc_valid_code_has_sent text.
                        getCodeButton.startCountDown(getString(R.string.acc_valid_code_has_sent), 60);
                    } else {
                        ToastUtil.show(ForgetPwdActivity.this, result.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    dialog.dismiss();
                    ToastUtil.show(ForgetPwdActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    private void submitPasswordReset() {
        String mobile = mobileInput.getText().toString();
        String pwd = passwordInput.getText().toString();
        String code = verificationCodeInput.getText().toString();
        // The && chain short-circuits: the password is checked only if the mobile is valid, and
        // the code only if both are. The first bad field stops the submit.
        if (FormValidator.validateMobile(this, mobile) && FormValidator.validatePassword(this, pwd)
                && FormValidator.validateCode(this, code)) {
            final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
            ApiRequests.resetPassword(mobile, pwd, code, new ResponseCallback<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse result) {
                    dialog.dismiss();
                    if (result.isSuccessfull()) {
                        ToastUtil.show(ForgetPwdActivity.this, R.string.data_submit_success);
                        // Closes only when the server accepts the reset; otherwise the entered
                        // fields stay in place for another try.
                        finish();
                    } else {
                        ToastUtil.show(ForgetPwdActivity.this, result.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    // Network failures show a generic message, and the callback's msg is not
                    // displayed.
                    dialog.dismiss();
                    ToastUtil.show(ForgetPwdActivity.this, R.string.network_err_info);
                }
            });
        }
    }
}
