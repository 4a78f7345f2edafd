/*
 * Bottom-anchored, full-width dialog that hosts a GiftView. Picking a gift closes the dialog and
 * posts the choice as a GiftWrapper on EventBus for a subscriber to handle. Each time the dialog
 * is shown, it refreshes the star points text from the current user session.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.consume.GiftInfo;
import com.pritatra.dreamlive.data.event.GiftWrapper;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.widget.chat.GiftView;

import org.greenrobot.eventbus.EventBus;

public class GiftDialog extends Dialog
{
    private GiftView giftView;

    public GiftDialog(Context context)
    {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gift_landscape);

        // Window attributes are set after setContentView, with width stretched to the screen and
        // height wrapping the gift panel.
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CommDialogEnterExit);
        WindowManager.LayoutParams params=window.getAttributes();
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        giftView= (GiftView)findViewById(R.id.GiftView_Dialog);

        giftView.setOnSendGiftListener(new GiftView.OnSendGiftListener()
        {
            @Override
            public void onGiftClick(GiftInfo gift)
            {
                // The dialog closes before the event is posted, so a subscriber acting on the gift
                // does not do so with the panel still showing.
                dismiss();
                EventBus.getDefault().post(new GiftWrapper(gift));
            }
        });

        //每次显示时刷新明星点数
        setOnShowListener(new OnShowListener()
        {
            @Override
            public void onShow(DialogInterface dialog)
            {
                // With no user info in the session, the points text keeps whatever it showed
                // before; otherwise the star count is cast to int and formatted into star_points.
                UserInfo userInfo= UserSession.getInstance().getUserInfo();
                if(userInfo!=null)
                {
                    giftView.setStartPoints(getContext().getString(R.string.star_points, (int)userInfo.getStars()));
                }
            }
        });
    }
}
