/*
 * Base for the app's activities. onCreate may tint the status bar, then uses xUtils to inject the
 * layout and the annotated views and events, and pushes the activity onto ActivityStack; onDestroy
 * pairs that push with finishActivity. Subclasses turn tinting off by overriding
 * shouldUseStatusBar and change the tint by overriding setupTitleBar. Any window flags they need
 * must be set before they call super.onCreate. On KitKat and later the status bar is made
 * translucent and painted by StatusBarTintManager.
 */
package com.pritatra.dreamlive.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.ActivityStack;
import com.statusbar.tint.StatusBarTintManager;

import org.xutils.x;

/**
 * Base class of activities which are managed by application itself.
 *
 */
public class BaseActivity extends FragmentActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (shouldUseStatusBar())
        {
            setupTitleBar();
        }
        // Views and @Event handlers are bound here, so subclass code that runs after
        // super.onCreate can use the injected fields.
        x.view().inject(this);
        ActivityStack.getInstance().push(this);

        // Only the first child of the content frame gets fitsSystemWindows, so it is laid out
        // clear of the translucent status bar. A subclass that sets its layout after
        // super.onCreate has no child yet, and this step is skipped.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        View child = content.getChildAt(0);
        if (child != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            child.setFitsSystemWindows(true);
        }
    }

    protected boolean shouldUseStatusBar()
    {
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.getInstance().finishActivity(this);
    }

    @TargetApi(19)
    private void setTranslucentStatusBar(boolean on)
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on)
        {
            winParams.flags |= bits;
        } else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


    protected StatusBarTintManager createStatusBarDrawable(int resId)
    {
        StatusBarTintManager tintManager = null;

        // Below KitKat nothing changes and null is returned, so callers must allow for null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatusBar(true);
            tintManager = new StatusBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(resId);
        }
        return tintManager;
    }

    protected StatusBarTintManager createStatusBarColor(int color)
    {
        StatusBarTintManager tintManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatusBar(true);
            tintManager = new StatusBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(color);
        }
        return tintManager;
    }

    protected StatusBarTintManager createStatusBarColorRes(int colorRes)
    {
        // Resolves the colour resource to a colour value and delegates.
        return createStatusBarColor(getResources().getColor(colorRes));
    }


    protected void setupTitleBar()
    {
        createStatusBarDrawable(R.drawable.bg_title);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }
}
