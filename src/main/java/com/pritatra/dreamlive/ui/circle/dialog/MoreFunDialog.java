/*
 * Bottom sheet offering share and report, plus cancel, forwarding each choice to a
 * MoreFunListener. The constructor docks the window at the bottom with an enter/exit animation.
 * onCreate inflates the layout, sizes it to the screen width and routes all three clicks through
 * onClick.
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

public class MoreFunDialog extends Dialog implements View.OnClickListener {
    private LinearLayout rootLayout;
    private TextView shareView;
    private TextView reportView;
    private Button cancelButton;

    /**
     * Optional. If it is never set through setListener, each choice only closes the sheet.
     */
    private MoreFunListener listener;

    public MoreFunDialog(Context context) {
        super(context, R.style.CustomDialog);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_fun);

        rootLayout = (LinearLayout) findViewById(R.id.Dialog_Root);
        shareView = (TextView) findViewById(R.id.TextView_Share);
        reportView = (TextView) findViewById(R.id.TextView_Report);
        cancelButton = (Button) findViewById(R.id.Button_Cancel);

        // Stretches the root to ScreenConfig.screenWidth so the sheet fills the width of the
        // screen.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = ScreenConfig.screenWidth;
        rootLayout.setLayoutParams(params);

        shareView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Closes first on every tap, before any callback runs. Cancel only closes the sheet.
        dismiss();
        if (view == shareView) {
            if (listener != null) {
                listener.shareClick();
            }
        } else if (view == reportView) {
            if (listener != null) {
                listener.reportClick();
            }
        } else if (view == cancelButton) {

        }
    }

    public void setListener(MoreFunListener listener) {
        this.listener = listener;
    }

    public interface MoreFunListener {
        void shareClick();

        void reportClick();
    }
}
