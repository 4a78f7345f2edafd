package com.pritatra.dreamlive.ui.live.play;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.widget.PLVideoView;

public class LandscapeLayoutHelper
{
    /**
     * The starting value 200 is in dp. setPortraitLayout overwrites it with the pixel value.
     */
    private static int videoHeight=200; //竖屏时视频高度，按屏幕密度换算为像素

    public static void setFullscreenLayout(RelativeLayout layoutVideo,
                                           View infoContainer,
                                           View chatContainer, PLVideoView videoView)
    {
        RelativeLayout.LayoutParams videoLp=(RelativeLayout.LayoutParams)layoutVideo.getLayoutParams();
        videoLp.height= RelativeLayout.LayoutParams.MATCH_PARENT;
        videoLp.width= RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutVideo.setLayoutParams(videoLp);
        // The fullscreen video fills its parent. The info and chat areas are hidden so they don't
        // cover it.
        layoutVideo.requestLayout();

        infoContainer.setVisibility(View.GONE);
        chatContainer.setVisibility(View.GONE);

        videoView.requestLayout();
    }

    public static void setPortraitLayout(Context context, RelativeLayout layoutVideo,
                                                View infoContainer,
                                                View chatContainer,
                                                View giftAnimContainer, PLVideoView videoView)
    {
        // The height is 200 dp in pixels, for example density 3.0 gives 600 px. The cast truncates
        // any fraction.
        videoHeight=(int)(200*context.getResources().getDisplayMetrics().density);

        RelativeLayout.LayoutParams videoLp=(RelativeLayout.LayoutParams)layoutVideo.getLayoutParams();
        videoLp.height=videoHeight;
        videoLp.width= RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutVideo.setLayoutParams(videoLp);

        RelativeLayout.LayoutParams infoLp=(RelativeLayout.LayoutParams)infoContainer.getLayoutParams();
        // The info area starts just below the video.
        infoLp.topMargin=videoHeight;
        infoContainer.setLayoutParams(infoLp);

        RelativeLayout.LayoutParams chatLp=(RelativeLayout.LayoutParams)chatContainer.getLayoutParams();
        // The chat area is given the same height as the video.
        chatLp.height=videoHeight;
        chatLp.width= RelativeLayout.LayoutParams.MATCH_PARENT;
        chatContainer.setLayoutParams(chatLp);

        layoutVideo.requestLayout();

        chatContainer.setVisibility(View.VISIBLE);
        // The gift animation area is hidden in portrait and shown only elsewhere.
        giftAnimContainer.setVisibility(View.GONE);

        videoView.requestLayout();
    }
}
