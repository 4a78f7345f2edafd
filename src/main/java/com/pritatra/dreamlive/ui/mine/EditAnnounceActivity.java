/*
 * Edits an announcement and sends it to the server. The screen starts from the "title" and
 * "announce" extras, or from saved state after recreation, and pre-fills the editor with the
 * current announcement. Saving refuses empty text, shows a progress dialog and calls
 * LiveApi.editAnnouncement with the session's user id and token. On success the new text is posted
 * on the EventBus as a TextHolder for any subscriber, and the screen closes.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.event.TextHolder;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_comm_edit)
public class EditAnnounceActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Title)
    private TextView titleView;
    @ViewInject(R.id.EditText_Content)
    private EditText contentEdit;
    private String title;
    /**
     * Holds the announcement text as received. It seeds the editor and is saved across recreation
     * under "announce".
     */
    private String announce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(savedInstanceState);
        initViews();
    }

    private void readIntent(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        announce = getIntent().getStringExtra("announce");
        if(savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            announce = savedInstanceState.getString("announce");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("announce", announce);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Falls back to the show_notice string when the title is null or empty.
        titleView.setText(TextUtils.isEmpty(title) ? getString(R.string.show_notice) : title);
        contentEdit.setText(announce);
    }

    @Event(R.id.TextView_Save)
    private void onClick(View v) {
        if(v.getId() == R.id.TextView_Save) {
            submit();
        }
    }

    private void submit() {
        // Declared final so the callback below can post the exact text that was sent.
        final String content = contentEdit.getText().toString();
        if(TextUtils.isEmpty(content)) {
            ToastUtil.show(this, R.string.content_not_null);
            return;
        }
        // The dialog opens before the request and is dismissed in both callbacks.
        final Dialog dialog = DialogHelper.showProgressDialog(this, null, getString(R.string.submiting_data));
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // The session user is read without a null check, so this screen expects a signed-in user.
        LiveApi.editAnnouncement(userInfo.getUserId(), userInfo.getToken(), content, new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                // Only a change the server accepts posts the new text and closes the screen. A
                // rejected change keeps the screen open and shows the server's message.
                if(response.isSuccessfull()) {
                    EventBus.getDefault().post(new TextHolder(content));
                    finish();
                } else {
                    ToastUtil.show(EditAnnounceActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String info) {
                // On failure the dialog is closed and the user told. The screen stays open with the
                // typed text kept.
                dialog.dismiss();
                ToastUtil.show(EditAnnounceActivity.this, R.string.network_err_info);
            }
        });
    }
}
