/*
 * Settings screen whose toolbar navigation button closes it, whose option rows open other screens
 * or act, and whose logout text ends the session. initViews labels each row and shows the current
 * size of the app's cache directory as the clear-cache row's hint. Clearing deletes the files
 * under that directory only when its size is above zero, then measures again and shows the new
 * size. Logout clears stored user data, asks the ActivityStack to finish all activities and starts
 * the launch activity.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.UserDataHelper;
import com.pritatra.dreamlive.global.ActivityStack;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.util.FileUtils;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StorageUtil;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.OptionItemView;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
    /**
     * Option rows injected by xUtils; each id also appears in onOptionClick's event list.
     */
    @ViewInject(R.id.Option_Invite_Friend)
    private OptionItemView inviteFriendOption;
    @ViewInject(R.id.Option_About_Us)
    private OptionItemView aboutUsOption;
    @ViewInject(R.id.Option_Give_Score)
    private OptionItemView giveScoreOption;
    @ViewInject(R.id.Option_Clear_Cache)
    private OptionItemView clearCacheOption;
    @ViewInject(R.id.Option_Feedback)
    private OptionItemView feedbackOption;
    @ViewInject(R.id.Option_Appeal)
    private OptionItemView appealOption;
    @ViewInject(R.id.Option_Collect)
    private OptionItemView collectOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        inviteFriendOption.setOption(OptionItemView.OptionStyle.ARROW, getString(R.string.invite_friend));
        aboutUsOption.setOption(OptionItemView.OptionStyle.ARROW, getString(R.string.about_us));
        giveScoreOption.setOption(OptionItemView.OptionStyle.ARROW, getString(R.string.give_score));
        feedbackOption.setOption(OptionItemView.OptionStyle.ARROW, getString(R.string.feedback));
        // The clear-cache row uses the TEXT style with an empty value; showCacheSize fills its
        // hint just below.
        clearCacheOption.setOption(OptionItemView.OptionStyle.TEXT, getString(R.string.clear_cache), "");
        appealOption.setOption(OptionItemView.OptionStyle.ARROW, getString(R.string.appeal));
        // This row's label is a literal string rather than a string resource.
        collectOption.setOption(OptionItemView.OptionStyle.ARROW, "\u8bdd\u9898\u6536\u85cf");

        showCacheSize(getCacheSize());
    }

    /**
     * Formats a byte count as megabytes with two decimals and an M suffix. For example, 5,242,880
     * bytes gives 5.00M and 1,572,864 gives 1.50M.
     */
    private void showCacheSize(long cacheSize) {
        DecimalFormat df = new DecimalFormat("#0.00M");
        String cacheSizeStr = df.format(cacheSize / 1024.0 / 1024.0);
        clearCacheOption.setHint(cacheSizeStr);
    }

    /**
     * Totals the bytes under the cache directory returned by StorageUtil; the total feeds both the
     * hint and the decision whether clearing is needed.
     */
    private long getCacheSize() {
        String cachePath = StorageUtil.getStorageDir(this, StoragePaths.CACHE_DIR).getAbsolutePath();
        return FileUtils.getFileSize(cachePath);
    }

    /**
     * Only the logout view is bound here, so the switch has a single case.
     */
    @Event(R.id.TextView_Logout)
    private void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.TextView_Logout:
                UserDataHelper.clearUserData(this);
                ActivityStack.getInstance().finishAll();
                ActivityNavigator.startLaunchActivity(this);
                Logger.d("RongChat", "user logout manually.");
                break;
        }
    }

    /**
     * xUtils routes clicks from the listed rows through OptionItemView.OnOptionClickListener and
     * passes the clicked row's id.
     */
    @Event(value = {R.id.Option_Invite_Friend, R.id.Option_About_Us, R.id.Option_Give_Score,
            R.id.Option_Clear_Cache, R.id.Option_Feedback, R.id.Option_Appeal,
            R.id.Option_Collect}, type = OptionItemView.OnOptionClickListener.class)
    private void onOptionClick(int id) {
        switch (id) {
            case R.id.Option_Invite_Friend:
                ActivityNavigator.startInviteFriend(this);
                break;
            case R.id.Option_About_Us:
                ActivityNavigator.startAboutUs(this);
                break;
            case R.id.Option_Give_Score:
                // Opens the app market on this app's own package name.
                AppUtils.openAppMarket(this, AppUtils.getAppPackageName(this));
                break;
            case R.id.Option_Clear_Cache:
                // Measured again at click time, so the check reflects the cache as it is now, not
                // the size shown when the screen opened.
                long size = getCacheSize();
                if (size > 0) {
                    ToastUtil.show(this, R.string.setting_cache_clean);
                    String cachePath = StorageUtil.getStorageDir(this, StoragePaths.CACHE_DIR).getAbsolutePath();
                    FileUtils.clearFiles(cachePath);
                    // The hint is refreshed from a new measurement rather than set to zero, so
                    // anything clearFiles left behind still shows.
                    showCacheSize(getCacheSize());
                } else {
                    ToastUtil.show(this, R.string.setting_no_cache_to_clean);
                }
                break;
            case R.id.Option_Feedback:
                ActivityNavigator.startFeedback(this);
                break;
            case R.id.Option_Appeal:
                ActivityNavigator.startAppeal(this);
                break;
            case R.id.Option_Collect:
                ActivityNavigator.startCollectCircle(this);
                break;
        }
    }

}
