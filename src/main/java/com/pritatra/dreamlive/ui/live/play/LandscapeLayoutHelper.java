/*
 * Static helpers that switch the video screen between fullscreen and portrait layouts by rewriting
 * layout params. Fullscreen stretches the video container to fill its parent and hides both
 * control overlays. Portrait sets the container to 200 dp in pixels, pushes the tab layout down by
 * the same amount, gives the portrait controls that height, and shows them. The computed height is
 * kept in a static field shared by all callers.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.widget.PLVideoView;

public class LandscapeLayoutHelper
{
    private static int videoHeight=200; //竖屏时视频高度，按屏幕密度换算为像素

    /**
     * layoutVideo must sit in a RelativeLayout, or the cast of its layout params fails.
     */
    public static void setFullscreenLayout(RelativeLayout layoutVideo,
                                           View portraitControl,
                                           View landscapeControl, PLVideoView videoView)
    {
        RelativeLayout.LayoutParams videoLp=(RelativeLayout.LayoutParams)layoutVideo.getLayoutParams();
        videoLp.height= RelativeLayout.LayoutParams.MATCH_PARENT;
        videoLp.width= RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutVideo.setLayoutParams(videoLp);
        // The fullscreen video fills its parent. Both control overlays are hidden so they don't
        // cover it.
        layoutVideo.requestLayout();

        portraitControl.setVisibility(View.GONE);
        landscapeControl.setVisibility(View.GONE);

        // The player view is asked to lay out again so it remeasures to the new container size.
        videoView.requestLayout();
    }

    /**
     * layoutVideo, tabLayout and portraitControl must all have RelativeLayout.LayoutParams.
     */
    public static void setPortraitLayout(Context context, RelativeLayout layoutVideo,
                                                View tabLayout,
                                                View portraitControl,
                                                View landscapeControl, PLVideoView videoView)
    {
        // Converts 200 dp to pixels with the screen density; for example, a density of 3.0 gives
        // 600 px and 1.5 gives 300 px, and the cast drops any fraction.
        videoHeight=(int)(200*context.getResources().getDisplayMetrics().density);

        RelativeLayout.LayoutParams videoLp=(RelativeLayout.LayoutParams)layoutVideo.getLayoutParams();
        videoLp.height=videoHeight;
        videoLp.width= RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutVideo.setLayoutParams(videoLp);

        RelativeLayout.LayoutParams tabLp=(RelativeLayout.LayoutParams)tabLayout.getLayoutParams();
        // The tabs start just below the video.
        tabLp.topMargin=videoHeight;
        tabLayout.setLayoutParams(tabLp);

        RelativeLayout.LayoutParams controlLp=(RelativeLayout.LayoutParams)portraitControl.getLayoutParams();
        // The portrait controls are given the same height as the video.
        controlLp.height=videoHeight;
        controlLp.width= RelativeLayout.LayoutParams.MATCH_PARENT;
        portraitControl.setLayoutParams(controlLp);

        layoutVideo.requestLayout();

        portraitControl.setVisibility(View.VISIBLE);
        // The landscape controls are hidden in portrait.
        landscapeControl.setVisibility(View.GONE);

        videoView.requestLayout();
    }
}
