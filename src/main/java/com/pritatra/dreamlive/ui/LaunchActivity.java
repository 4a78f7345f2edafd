/*
 * Splash screen. onCreate starts InitThread, which loads area data into the database, waits until
 * at least 1.5 s have passed in total, and then posts to StartHandler on the main thread. On first
 * run the flag is cleared and message 2 opens the welcome pages; otherwise message 1 opens the
 * cached launch ad if there is one, or the main screen. Either way the splash then finishes.
 */
package com.pritatra.dreamlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.pritatra.dreamlive.data.file.AdvCache;
import com.pritatra.dreamlive.data.notice.CommonPrefs;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_launch)
public class LaunchActivity extends BaseActivity
{
    /**
     * Created on the main thread while the activity is constructed, so its messages are handled
     * there and InitThread can hand the UI work over through it.
     */
    private StartHandler startHandler = new StartHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title and full-screen requests must come before super.onCreate sets the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        new InitThread().start();
    }

    @Override
    protected boolean shouldUseStatusBar()
    {
        return false;
    }

    @Override
    public void onBackPressed()
    {
        return;
    }

    private void navigateAfterLaunch()
    {
        AdvInfo adInfo = new AdvCache(this).loadAdvInfo();
        if (adInfo != null)
        {
            // 显示广告
            Intent intent = new Intent(this, AdvActivity.class);
            // The key matches what AdvActivity reads.
            intent.putExtra("AdInfo", adInfo);
            startActivity(intent);
            overridePendingTransition(R.anim.ad_fade_enter, R.anim.ad_fade_exit);
        } else
        {
            // 无广告，直接进入主界面
            ActivityNavigator.startMainActivity(this);
        }
        finish();
    }

    public void navigateToWelcome()
    {
        ActivityNavigator.startWelcomeActivity(LaunchActivity.this);
        finish();
    }

    /**
     * Static with a weak reference, so a queued message does not keep a closed splash alive.
     * Messages that arrive once the activity is finishing are dropped.
     */
    static class StartHandler extends Handler
    {
        WeakReference<LaunchActivity> activityRef;

        public StartHandler(LaunchActivity activity)
        {
            this.activityRef = new WeakReference<LaunchActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            LaunchActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing())
            {
                if (msg.what == 1)
                {
                    activity.navigateAfterLaunch();
                } else if (msg.what == 2)
                {
                    activity.navigateToWelcome();
                }
            }
        }
    }

    class InitThread extends Thread
    {
        @Override
        public void run()
        {
            super.run();

            // Pads the splash to a minimum length. If loading takes 400 ms the thread sleeps 1100
            // ms; if it takes 2000 ms the negative remainder is clamped to 0 and the thread goes
            // on at once.
            int launchDuration = 1500;
            long begin = System.currentTimeMillis();

            DbUtil.initAreaInfo(getApplicationContext());

            long duration = System.currentTimeMillis() - begin;
            duration = launchDuration - duration;
            duration = duration > 0 ? duration : 0;
            try
            {
                Thread.sleep(duration);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if (CommonPrefs.isFirstOpen(LaunchActivity.this))
            {
                // 用户初次运行
                CommonPrefs.setFirstOpen(LaunchActivity.this, false);
                startHandler.sendEmptyMessage(2);
            } else
            {
                startHandler.sendEmptyMessage(1);
            }
        }
    }
}
