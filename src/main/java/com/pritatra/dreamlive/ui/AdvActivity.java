/*
 * Shows a cached launch advert full screen with a per-second countdown, then opens the main
 * screen. The ad arrives as a serializable "AdInfo" extra and is saved again in
 * onSaveInstanceState; with no ad the screen closes at once. A main-thread Handler posts message 1
 * each second, lowering countdownSeconds and refreshing the label until it reaches zero. The
 * countdown, a skip tap, or an ad tap that handleAdvClick accepts leaves the screen, and every
 * finish plays the fade animation.
 */
package com.pritatra.dreamlive.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ad)
public class AdvActivity extends BaseActivity
{
    @ViewInject(R.id.iv_ad)
    private ImageView adImage;

    @ViewInject(R.id.tv_skip)
    private TextView skipText;

    private AdvInfo adInfo;

    /**
     * Default length in seconds, kept when the ad's duration is 0.
     */
    private int countdownSeconds = 3;

    private Handler countdownHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The full-screen flag is set before super.onCreate so the window already has it when
        // BaseActivity injects the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        adInfo = (AdvInfo) getIntent().getSerializableExtra("AdInfo");
        if (adInfo == null && savedInstanceState != null)
        {
            adInfo = (AdvInfo) savedInstanceState.getSerializable("AdInfo");
        }
        // Neither the intent nor saved state held an ad, so there is nothing to show and the main
        // screen opens straight away.
        if (adInfo == null)
        {
            ActivityNavigator.startMainActivity(this);
            finish();
        } else
        {
            // The image comes from the locally cached file as a file URI; nothing is downloaded
            // here.
            ImageLoader.getInstance().displayImage("file://" + adInfo.getLocalPath(), adImage);

            if (adInfo.getDuration() != 0)
            {
                countdownSeconds = adInfo.getDuration();
            }
            // Each tick lowers the count before testing it. With a duration of 3 the label reads
            // 3, then 2, then 1, and the third tick, about 3 s in, opens the main screen.
            countdownHandler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    super.handleMessage(msg);
                    countdownSeconds--;
                    if (countdownSeconds == 0)
                    {
                        ActivityNavigator.startMainActivity(AdvActivity.this);
                        finish();
                    } else
                    {
                        updateSkipText();
                        sendEmptyMessageDelayed(1, 1000);
                    }
                }
            };
            // The first value shows at once, and the first tick follows one second later.
            updateSkipText();
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // Every exit goes through here, so the countdown, skip and ad tap all fade out.
        overridePendingTransition(R.anim.ad_fade_enter, R.anim.ad_fade_exit);
    }

    @Override
    protected void onDestroy()
    {
        // Pending ticks are removed, so a copy destroyed mid-count (a recreation) can't open the
        // main screen a second time.
        if (countdownHandler != null)
        {
            countdownHandler.removeMessages(1);
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldUseStatusBar()
    {
        // Keeps BaseActivity from tinting the status bar on this full-screen page.
        return false;
    }

    private void updateSkipText()
    {
        // With isjump 0 only the bare number shows and taps on the label do nothing. Otherwise the
        // label shows a formatted skip prompt with the seconds left.
        if (adInfo.getIsjump() == 0)
        {
            skipText.setText(countdownSeconds + "");
        } else
        {
            skipText.setText(getString(R.string.click_skip, countdownSeconds));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so onCreate finds the ad on either path.
        outState.putSerializable("AdInfo", adInfo);
    }

    @Event({R.id.tv_skip, R.id.iv_ad})
    private void onClick(View view)
    {
        if (view.getId() == R.id.tv_skip)
        {
            // Skipping works only when the ad allows it, the same test updateSkipText uses.
            if (adInfo.getIsjump() != 0)
            {
                // 跳过广告，进入首页
                ActivityNavigator.startMainActivity(this);
                countdownHandler.removeMessages(1);
                finish();
            }
        } else if (view.getId() == R.id.iv_ad)
        {
            // 点击广告后跳转
            boolean navigated = ActivityNavigator.handleAdvClick(this, adInfo, true);
            // If handleAdvClick did not navigate, the countdown keeps running.
            if (navigated)
            {
                countdownHandler.removeMessages(1);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is swallowed, so the ad can only be left by the countdown, skip or a tap.
        return;
    }
}
