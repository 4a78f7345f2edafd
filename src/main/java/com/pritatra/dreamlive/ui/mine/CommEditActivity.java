/*
 * Shows a single-text editing screen whose toolbar title comes from the "title" extra, restored
 * from saved state after recreation. The save button reads the text and refuses an empty entry
 * with a toast. The toolbar's navigation button closes the screen.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.ToastUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_comm_edit)
public class CommEditActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Title)
    private TextView titleView;
    @ViewInject(R.id.EditText_Content)
    private EditText contentEdit;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(savedInstanceState);
        initViews();
    }

    /**
     * A saved state replaces the intent value, so after recreation the title written by
     * onSaveInstanceState is used.
     */
    private void readIntent(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        if(savedInstanceState != null) {
            title = savedInstanceState.getString("title");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title is shown as given, so a missing extra leaves the label empty.
        titleView.setText(title);
    }

    /**
     * xUtils binds this private method to the save text view. The id check ignores any other view.
     */
    @Event(R.id.TextView_Save)
    private void onClick(View v) {
        if(v.getId() == R.id.TextView_Save) {
            submit();
        }
    }

    private void submit() {
        String content = contentEdit.getText().toString();
        if(TextUtils.isEmpty(content)) {
            ToastUtil.show(this, R.string.content_not_null);
        }
    }
}
