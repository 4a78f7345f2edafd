/*
 * Home screen hosting four tab fragments (live, vod, circle, mine) in one container under a bottom
 * tab bar. Each tab is created on its first selection and tagged; after that it is hidden or shown
 * within one transaction, so it keeps its state. After recreation, bindTabFragments finds the tabs
 * again by tag and the saved tab id restores the selection. onCreate also starts the push SDK,
 * binds its client id, routes any push in the intent, checks for updates, loads the next launch ad
 * and fetches unread-notice counts for the red dot, which an EventBus event can clear.
 */
package com.pritatra.dreamlive.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.igexin.sdk.PushManager;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.api.CommonApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.common.NoticeCountInfo;
import com.pritatra.dreamlive.data.entity.common.NoticeCountResponse;
import com.pritatra.dreamlive.data.entity.common.VersionInfo;
import com.pritatra.dreamlive.data.entity.push.PushContentInfo;
import com.pritatra.dreamlive.data.event.IntValue;
import com.pritatra.dreamlive.data.notice.AccountPrefs;
import com.pritatra.dreamlive.data.notice.CommonPrefs;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.push.PushRouter;
import com.pritatra.dreamlive.ui.circle.CircleMainTabFragment;
import com.pritatra.dreamlive.ui.live.LiveMainTabFragment;
import com.pritatra.dreamlive.ui.mine.MineMainTabFragment;
import com.pritatra.dreamlive.ui.publish.PublishMainFragment;
import com.pritatra.dreamlive.ui.upgrade.UpdateActivity;
import com.pritatra.dreamlive.ui.upgrade.UpdateChecker;
import com.pritatra.dreamlive.ui.vod.VodMainTabFragment;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.util.InputMethodHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StringUtil;

import kale.ui.view.BottomTabGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity
{
    @ViewInject(R.id.BottomTabGroup_Bottom_Tab)
    private BottomTabGroup bottomTabGroup;

    @ViewInject(R.id.ImageView_Red_Dot)
    private ImageView redDot;

    /**
     * View id of the shown tab, 0 until showTab first runs. This value is saved and compared.
     */
    private int currentTabId;

    /**
     * The tabs' view ids in bottom-bar order.
     */
    private static final int[] TAB_IDS = {R.id.BottomTab_Main_Live, R.id.BottomTab_Main_Vod,
            R.id.BottomTab_Main_Circle, R.id.BottomTab_Main_Mine};

    /**
     * Each stays null until its tab is first shown or is found again by tag after recreation.
     */
    private LiveMainTabFragment liveTab;
    private VodMainTabFragment vodTab;
    private CircleMainTabFragment circleTab;
    private MineMainTabFragment mineTab;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy; onEventHideNoticeCount depends on it.
        EventBus.getDefault().register(this);

        // Must run before showTab, or restored fragments would look absent and be added a second
        // time under the same tag.
        bindTabFragments();

        // 0 means there is no saved choice, and showTab then falls back to the vod tab.
        int tabId = 0;
        if (savedInstanceState != null)
        {
            tabId = savedInstanceState.getInt("tab_id");
        }
        showTab(tabId);

        PushManager.getInstance().initialize(getApplicationContext());
        uploadClientId();
        // Runs after the default tab is shown, so a tab named in the push intent wins.
        handlePushIntent(getIntent());
        checkForUpdate(true);
        registerUser();

        //加载启动广告
        LaunchAdvHelper.loadLaunchAdvert(getApplicationContext());

        refreshNoticeCount();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves the view id, not an index, and onCreate passes it straight back to showTab.
        outState.putInt("tab_id", currentTabId);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        InputMethodHelper.releaseInputMethod(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Push extras on an intent delivered to the running instance are routed the same way as at
        // creation.
        handlePushIntent(intent);
    }

    private void registerUser()
    {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Only a logged-in user is reported, and the null callback ignores the result.
        if (userInfo != null)
        {
            ApiRequests.getActiveDegree(userInfo.getUserId(), userInfo.getToken(), null);
        }
    }

    private void bindTabFragments()
    {
        // These tags must match the ones used when showSelectedTab adds each fragment.
        FragmentManager manager = getSupportFragmentManager();
        liveTab = (LiveMainTabFragment) manager.findFragmentByTag("live");
        vodTab = (VodMainTabFragment) manager.findFragmentByTag("vod");
        circleTab = (CircleMainTabFragment) manager.findFragmentByTag("circle");
        mineTab = (MineMainTabFragment) manager.findFragmentByTag("mine");
    }

    @Event(value = R.id.BottomTabGroup_Bottom_Tab, type = BottomTabGroup
            .OnCheckedChangeListener.class)
    private void onTabChanged(BottomTabGroup group, int checkedId)
    {
        Logger.d("MainActivity", "change tab " + checkedId);
        // checkedId is the tab's view id. Re-selecting the tab already shown changes nothing in
        // showTab.
        showTab(checkedId);
    }

    @Event({R.id.Button_Main_Tab_Release})
    private void onClick(View v)
    {
        if (v.getId() == R.id.Button_Main_Tab_Release)
        {
            // Opens the publish screen as a dialog that slides in from the bottom.
            PublishMainFragment fragment = PublishMainFragment.newInstance(null);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
            fragment.show(fragmentTransaction, null);
        }
    }

    private void showTab(int tabId)
    {
        // Runs only before any tab has been shown or when a different tab is chosen. For example,
        // on a fresh start 0 becomes the vod id, there is nothing yet to hide, and the vod
        // fragment is added.
        if ((currentTabId <= 0) || (currentTabId != tabId))
        {
            if (tabId <= 0)
            {
                tabId = R.id.BottomTab_Main_Vod;
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            hideOtherTabs(fragmentTransaction, tabId);
            showSelectedTab(fragmentTransaction, tabId);
            // Commits without throwing even if the activity's state was already saved, in which
            // case the switch can be lost.
            fragmentTransaction.commitAllowingStateLoss();
            // Keeps the bar in step when the switch comes from saved state or a push rather than a
            // tap.
            bottomTabGroup.check(tabId);
            currentTabId = tabId;
        }
    }

    private void hideOtherTabs(FragmentTransaction transaction, int selectedTabId)
    {
        // Only tabs that already exist are hidden; the selected tab is left to showSelectedTab.
        if (selectedTabId != R.id.BottomTab_Main_Live && liveTab != null)
        {
            transaction.hide(liveTab);
        }
        if (selectedTabId != R.id.BottomTab_Main_Vod && vodTab != null)
        {
            transaction.hide(vodTab);
        }
        if (selectedTabId != R.id.BottomTab_Main_Circle && circleTab != null)
        {
            transaction.hide(circleTab);
        }
        if (selectedTabId != R.id.BottomTab_Main_Mine && mineTab != null)
        {
            transaction.hide(mineTab);
        }
    }

    private void showSelectedTab(FragmentTransaction transaction, int selectedTabId)
    {
        // The first selection adds the fragment to FrameLayout_Main under its tag, and later
        // selections just show it. An id outside the four adds nothing.
        if (selectedTabId == R.id.BottomTab_Main_Live)
        {
            if (liveTab == null)
            {
                liveTab = LiveMainTabFragment.newInstance();
                transaction.add(R.id.FrameLayout_Main, liveTab, "live");
            } else
            {
                transaction.show(liveTab);
            }
        } else if (selectedTabId == R.id.BottomTab_Main_Vod)
        {
            if (vodTab == null)
            {
                vodTab = VodMainTabFragment.newInstance();
                transaction.add(R.id.FrameLayout_Main, vodTab, "vod");
            } else
            {
                transaction.show(vodTab);
            }
        } else if (selectedTabId == R.id.BottomTab_Main_Circle)
        {
            if (circleTab == null)
            {
                circleTab = CircleMainTabFragment.newInstance();
                transaction.add(R.id.FrameLayout_Main, circleTab, "circle");
            } else
            {
                transaction.show(circleTab);
            }
        } else if (selectedTabId == R.id.BottomTab_Main_Mine)
        {
            if (mineTab == null)
            {
                mineTab = MineMainTabFragment.newInstance();
                transaction.add(R.id.FrameLayout_Main, mineTab, "mine");
            } else
            {
                transaction.show(mineTab);
            }
        }
    }

    private void uploadClientId()
    {
        // Needs a network connection and a client id already stored; otherwise nothing is sent.
        if (AppUtils.isNetworkAvailable(this))
        {
            final String cid = AccountPrefs.getCid(this);
            if (!StringUtil.isEmpty(cid))
            {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                final String bindUid;
                if (userInfo != null)
                {
                    bindUid = userInfo.getUserId();
                } else
                {
                    // When logged out, the client id is bound with no user.
                    bindUid = null;
                }
                ApiRequests.bindClientId(bindUid, cid, 1, new ResponseCallback<BaseHttpResponse>()
                {
                    @Override
                    public void onSuccess(BaseHttpResponse response)
                    {
                        // The bound user id, which may be null, is stored only after the server
                        // accepts it. A failure leaves the stored value unchanged.
                        AccountPrefs.setBindUid(MainActivity.this.getApplicationContext(), bindUid);
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String message)
                    {
                    }
                });
            }
        }
    }

    private void handlePushIntent(Intent intent)
    {
        PushContentInfo content = intent.getParcelableExtra("push_info");
        PushRouter.route(this, content);
        // Replacing the payload with an empty string means a later pass over this same Intent
        // finds no push to route.
        intent.putExtra("push_info", "");
        // PushRouter.openMainTab names the tab by its index in the bottom bar.
        int tabIndex = intent.getIntExtra("tab_id", -1);
        // -1 means no tab was requested. The index maps through TAB_IDS, so 2 selects the circle
        // tab, and the extra is removed so it is not applied again.
        if (tabIndex >= 0)
        {
            intent.removeExtra("tab_id");
            showTab(TAB_IDS[tabIndex]);
        }
    }

    /**
     * Checks for a new version and opens UpdateActivity when one is available.
     */
    private void checkForUpdate(boolean cancelIfNoUpdate)
    {
        // Skipped without a network. The flag is passed to UpdateChecker unchanged.
        if (AppUtils.isNetworkAvailable(this))
        {
            UpdateChecker updateChecker = new UpdateChecker(this);
            updateChecker.checkUpdate(cancelIfNoUpdate);
            updateChecker.setListener(new UpdateChecker.UpdateListener()
            {
                @Override
                public void onUpdateAvailable(VersionInfo versionInfo, String downloadUrl)
                {
                    // Prevents starting the update screen once this activity has begun finishing.
                    if (!isFinishing())
                    {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, UpdateActivity.class);
                        intent.putExtra("update_info", versionInfo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }

                @Override
                public void onUpToDate()
                {
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventHideNoticeCount(IntValue redDotEvent)
    {
        // Only an event with value 4 clears the dot. The stored counts are zeroed only if the dot
        // was still showing.
        if (redDotEvent.getValue() == 4)
        {
            if (redDot.getVisibility() != View.GONE)
            {
                redDot.setVisibility(View.GONE);
                CommonPrefs.setNoticeSystemCount(this, 0);
                CommonPrefs.setNoticeCommentCount(this, 0);
                CommonPrefs.setNoticeAtCount(this, 0);
            }
        }
    }

    private void refreshNoticeCount()
    {
        // Logged-out users send no request, and the dot keeps its layout default.
        if (UserSession.getInstance().isLoggedIn())
        {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // The stored timestamps go to the server, and the ones it returns are saved below for
            // the next check.
            String timestamps = CommonPrefs.getNoticeTimestamps(this);
            CommonApi.checkNewNotice(userInfo.getUserId(), userInfo.getToken(), timestamps, new ResponseCallback<NoticeCountResponse>()
            {
                @Override
                public void onSuccess(NoticeCountResponse response)
                {
                    if (response.isSuccessfull() && response.getResult() != null)
                    {
                        NoticeCountInfo noticeCountInfo = response.getResult();
                        int systemCount = noticeCountInfo.getSystemtotal();
                        int commentCount = noticeCountInfo.getCommenttotal();
                        int atCount = noticeCountInfo.getAittotal();
                        // For example, 0 system, 2 comment and 1 at notices sum to 3, so the dot
                        // shows; if all are zero the dot is hidden.
                        int allCount = systemCount + commentCount + atCount;
                        if (allCount > 0)
                        {
                            redDot.setVisibility(View.VISIBLE);
                        } else
                        {
                            redDot.setVisibility(View.GONE);
                        }
                        Logger.d("MainActivity", "timestamps = " + noticeCountInfo.getTimestamps());
                        // Saved only after a successful reply; on failure the dot and the stored
                        // values stay unchanged.
                        CommonPrefs.setNoticeTimestamps(MainActivity.this, noticeCountInfo.getTimestamps());
                        CommonPrefs.setNoticeSystemCount(MainActivity.this, systemCount);
                        CommonPrefs.setNoticeCommentCount(MainActivity.this, commentCount);
                        CommonPrefs.setNoticeAtCount(MainActivity.this, atCount);
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String message)
                {

                }
            });
        }
    }
}
