/*
 * Bottom sheet with one action and a cancel button, where the constructor's opType picks both the
 * action's label and which CommentFunListener method a tap calls. The constructor docks the window
 * at the bottom with an enter/exit animation. onCreate inflates the layout, stretches it to the
 * screen width and routes both clicks to onClick.
 */
package com.pritatra.dreamlive.ui.circle.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.ScreenConfig;

public class CommentFunDialog extends Dialog implements View.OnClickListener {
    private LinearLayout rootLayout;
    private TextView opView;
    private Button cancelButton;

    private int opType;
    private CommentFunListener listener;

    public CommentFunDialog(Context context, int opType) {
        super(context, R.style.CustomDialog);

        this.opType = opType;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment_fun);

        rootLayout = (LinearLayout) findViewById(R.id.Dialog_Root);
        opView = (TextView) findViewById(R.id.TextView_Op);
        cancelButton = (Button) findViewById(R.id.Button_Cancel);

        // Only opType 1 means delete. Any other value, for example 0, shows "举报" and later calls
        // reportClick, so the label and the callback always agree.
        if (opType == 1) {
            opView.setText("删除");
        } else {
            opView.setText("举报");
        }

        // The width comes from ScreenConfig.screenWidth, so the sheet spans the full screen
        // instead of the dialog style's default width.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = ScreenConfig.screenWidth;
        rootLayout.setLayoutParams(params);

        opView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismisses before dispatching, so every tap closes the sheet. On cancel, or with no
        // listener set, closing is all that happens.
        dismiss();
        switch (view.getId()) {
        case R.id.TextView_Op:
            if (listener != null) {
                if (opType == 1)
                    listener.deleteClick();
                else
                    listener.reportClick();
            }
            break;

        case R.id.Button_Cancel:
            break;
        }
    }

    public void setListener(CommentFunListener listener) {
        this.listener = listener;
    }

    public interface CommentFunListener {
        void deleteClick();

        void reportClick();
    }
}
