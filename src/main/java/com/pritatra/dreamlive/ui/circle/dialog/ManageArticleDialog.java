/*
 * Bottom sheet offering share and delete for an article, plus cancel, forwarding each choice to a
 * ManageArticleListener. The constructor docks the window at the bottom with an enter/exit
 * animation. onCreate inflates the layout, sizes it to the screen width and routes all three
 * clicks through onClick.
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

public class ManageArticleDialog extends Dialog implements View.OnClickListener {
    private LinearLayout rootLayout;
    private TextView shareView;
    private TextView deleteView;
    private Button cancelButton;

    /**
     * Optional. If it is never set through setListener, each choice only closes the sheet.
     */
    private ManageArticleListener listener;

    public ManageArticleDialog(Context context) {
        super(context, R.style.CustomDialog);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manage_article);

        rootLayout = (LinearLayout) findViewById(R.id.Dialog_Root);
        shareView = (TextView) findViewById(R.id.TextView_Share);
        deleteView = (TextView) findViewById(R.id.TextView_Delete);
        cancelButton = (Button) findViewById(R.id.Button_Cancel);

        // Forces the root to the full screen width taken from ScreenConfig, overriding the dialog
        // style's width.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = ScreenConfig.screenWidth;
        rootLayout.setLayoutParams(params);

        shareView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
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
        } else if (view == deleteView) {
            if (listener != null) {
                listener.deleteClick();
            }
        } else if (view == cancelButton) {

        }
    }

    public void setListener(ManageArticleListener listener) {
        this.listener = listener;
    }

    public interface ManageArticleListener {
        void shareClick();

        void deleteClick();
    }
}
