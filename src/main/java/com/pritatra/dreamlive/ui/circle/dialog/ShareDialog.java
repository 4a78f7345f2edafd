/*
 * Bottom sheet with five share-target images and a cancel button, each image forwarding to its own
 * ShareListener method. The constructor docks the window at the bottom with an enter/exit
 * animation. onCreate inflates dialog_more_share, stretches it to the screen width and routes all
 * six clicks through onClick, which closes the sheet before any callback runs.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.ScreenConfig;

public class ShareDialog extends Dialog implements View.OnClickListener {
	private LinearLayout rootLayout;
	private ImageView qqView;
	private ImageView qqCircleView;
	private ImageView wxView;
    private ImageView wxCircleView;
    private ImageView wbView;
	private Button cancelButton;
    
    /**
     * Optional. If it is never set through setListener, a tap on any target only closes the sheet.
     */
    private ShareListener listener;
    
	public ShareDialog(Context context) {
		super(context, R.style.CustomDialog);
		
		Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_share);
        
        rootLayout = (LinearLayout)findViewById(R.id.Dialog_Root);
        qqView = (ImageView)findViewById(R.id.ImageView_Share_QQ);
        qqCircleView = (ImageView)findViewById(R.id.ImageView_Share_QQ_Circle);
        wxView = (ImageView)findViewById(R.id.ImageView_Share_WX);
        wxCircleView = (ImageView)findViewById(R.id.ImageView_Share_WX_Circle);
        wbView = (ImageView)findViewById(R.id.ImageView_Share_WB);
        cancelButton = (Button)findViewById(R.id.Button_Cancel);
        
        // Width comes from ScreenConfig.screenWidth so the row of targets spans the whole screen.
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = ScreenConfig.screenWidth;
        rootLayout.setLayoutParams(params);
        
        qqView.setOnClickListener(this);
        qqCircleView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        wxCircleView.setOnClickListener(this);
        wbView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
	
    @Override
    public void onClick(View view) {
        // Dismissing first means the sheet is already closing when a share callback starts. Cancel
        // has no callback, so it only closes.
        dismiss();
        if (view == qqView) {
            if (listener != null) {
                listener.shareQQClick();
            }
        } else if (view == qqCircleView) {
            if (listener != null) {
                listener.shareQQCircleClick();
            }
        } else if (view == wxView) {
            if (listener != null) {
                listener.shareWXClick();
            }
        } else if (view == wxCircleView) {
            if (listener != null) {
                listener.shareWXCircleClick();
            }
        } else if (view == wbView) {
            if (listener != null) {
                listener.shareWBClick();
            }
        }else if (view == cancelButton) {

        }
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * One method per target image, each called only from onClick after dismiss. No method receives
     * any data, so the listener must already hold whatever it shares.
     */
    public interface ShareListener {
        void shareQQClick();

        void shareQQCircleClick();

        void shareWXClick();

        void shareWXCircleClick();

        void shareWBClick();
    }
}
