/*
 * Lets the signed-in user type an appeal and send it to the server. A click on the submit button
 * checks the text, shows a progress dialog and calls ApiRequests.sendRepresentation with the
 * session's user id and token. The callback closes the dialog, then finishes the screen on success
 * or shows the server's message or a network error toast.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_appeal)
public class AppealActivity extends BaseActivity {
    @ViewInject(R.id.EditText_Content)
    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * xUtils binds this private method to the submit button through the Event annotation. The id
     * check inside repeats that binding, so any other id is ignored.
     */
    @Event(R.id.Button_Submit)
    private void onClick(View v) {
        if(v.getId() == R.id.Button_Submit) {
            submit();
        }
    }

    private void submit() {
        String content = contentEdit.getText().toString();
        // Only an empty string is refused here. Text made only of spaces still goes on to the
        // request.
        if(TextUtils.isEmpty(content)) {
            ToastUtil.show(this, R.string.content_not_null);
        } else {
            // The session user is read with no null check, so this screen expects a signed-in
            // user.
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
            // Every appeal from this screen passes the fixed value 1 as the third argument, ahead
            // of the typed text.
            ApiRequests.sendRepresentation(userInfo.getUserId(), userInfo.getToken(), 1, content, new ResponseCallback<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    dialog.dismiss();
                    // A response can arrive with success false. The screen then stays open with
                    // the text kept and shows the server's message, so the user can edit and
                    // resend.
                    if(response.isSuccessfull()) {
                        ToastUtil.show(AppealActivity.this, R.string.data_submit_success);
                        finish();
                    } else {
                        ToastUtil.show(AppealActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String message) {
                    // The dialog is dismissed in both callbacks, so no outcome leaves it on
                    // screen.
                    dialog.dismiss();
                    ToastUtil.show(AppealActivity.this, R.string.network_err_info);
                }
            });
        }
    }
}
