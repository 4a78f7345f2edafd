/*
 * Bottom sheet with share, collect and report items, plus cancel, forwarding each choice to a
 * ScanArticleListener. The collectStatus given to the constructor only decides the collect item's
 * label. The constructor docks the window at the bottom with an animation. onCreate inflates the
 * layout, sets that label, sizes the sheet to the screen width and routes every click through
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

public class ScanArticleDialog extends Dialog implements View.OnClickListener {
    private LinearLayout rootLayout;
    private TextView shareView;
    private TextView collectView;
    private TextView reportView;
    private Button cancelButton;

    private int collectStatus;
    private ScanArticleListener listener;

    public ScanArticleDialog(Context context, int collectStatus) {
        super(context, R.style.CustomDialog);

        this.collectStatus = collectStatus;

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_scan_article);

        rootLayout = (LinearLayout) findViewById(R.id.Dialog_Root);
        shareView = (TextView) findViewById(R.id.TextView_Share);
        collectView = (TextView) findViewById(R.id.TextView_Collect);
        reportView = (TextView) findViewById(R.id.TextView_Report);
        cancelButton = (Button) findViewById(R.id.Button_Cancel);

        // Only status 1 shows "收藏". Any other value, for example 0, shows "取消收藏".
        if (collectStatus == 1)
            collectView.setText("收藏");
        else
            collectView.setText("取消收藏");

        // Stretches the root to ScreenConfig.screenWidth so the sheet fills the screen width.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = ScreenConfig.screenWidth;
        rootLayout.setLayoutParams(params);

        shareView.setOnClickListener(this);
        collectView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Closes first on every tap. Cancel, or a tap with no listener set, does nothing more.
        dismiss();
        if (view == shareView) {
            if (listener != null) {
                listener.shareClick();
            }
        } else if (view == collectView) {
            // collectClick is called whatever the label says, so the listener must track the
            // current status itself to choose between collecting and uncollecting.
            if (listener != null) {
                listener.collectClick();
            }
        } else if (view == reportView) {
            if (listener != null) {
                listener.reportClick();
            }
        } else if (view == cancelButton) {

        }
    }

    public void setListener(ScanArticleListener listener) {
        this.listener = listener;
    }

    public interface ScanArticleListener {
        void shareClick();

        void collectClick();

        void reportClick();
    }
}
