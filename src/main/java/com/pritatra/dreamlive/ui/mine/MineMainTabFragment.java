package com.pritatra.dreamlive.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.data.event.UserUpdatedEvent;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.FragmentHolderActivity;
import com.pritatra.dreamlive.util.FormValidator;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The "mine" tab: the user's header and the entries of the own account. A guest sees an empty
 * header, and any tap sends him to sign in.
 */
@ContentView(R.layout.fragment_mine_main_tab)
public class MineMainTabFragment extends BaseFragment {
    @ViewInject(R.id.CircleAvatarView_User)
    private CircleAvatarView avatarView;
    @ViewInject(R.id.TextView_Name)
    private TextView nameText;
    @ViewInject(R.id.TextView_Level)
    private TextView levelText;
    @ViewInject(R.id.TextView_Attention)
    private TextView attentionCountText;
    @ViewInject(R.id.TextView_Fans)
    private TextView fansText;
    @ViewInject(R.id.TextView_Star)
    private TextView starText;

    /**
     * Set by a successful check-in, so the reloaded profile shows its exp in SignDialog.
     */
    private boolean showSign = false;

    /**
     * The profile load in flight; a newer refresh cancels it, so an older answer never lands last.
     */
    private BaseRequest profileRequest;

    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
            .showImageOnFail(R.drawable.ic_default_avatar_middle)
            .showImageOnLoading(R.drawable.ic_default_avatar_middle)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public static MineMainTabFragment newInstance() {
        return new MineMainTabFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole life of the fragment, so user updates refresh it even while
        // another screen is on top.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Coming back from sign-in, the profile editor or a follows list shows the user as he is now.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUserUpdated(UserUpdatedEvent event) {
        refresh();
    }

    /**
     * Shows the session's user at once, then his own profile as the server has it now.
     */
    private void refresh() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Bound before the null check, so a signed-out user gets the guest header.
        bindUser(userInfo);
        if (userInfo == null) {
            return;
        }
        // A refresh from onResume or an event replaces one still running.
        if (profileRequest != null) {
            profileRequest.cancel();
        }
        // The callback keeps the session user of this call, whose ids and tokens are copied into
        // the profile.
        profileRequest = ApiRequests.getUserInfo(userInfo.getUserId(), null, new ResponseCallback<UserResponse>() {
            @Override
            public void onSuccess(UserResponse response) {
                if (response.isSuccessfull() && response.getResult() != null) {
                    UserInfo profile = response.getResult();
                    // The session (and its stored row) takes the profile as the server has it
                    // now, keeping the session's tokens.
                    profile.setId(userInfo.getId());
                    profile.setToken(userInfo.getToken());
                    profile.setRongcloudToken(userInfo.getRongcloudToken());
                    // The profile is stored before it becomes the session's user, so both hold the
                    // same row.
                    DbUtil.saveUserInfo(profile);
                    UserSession.getInstance().setUserInfo(profile);
                    bindUser(profile);
                    if (showSign) {
                        // Cleared before the dialog is shown, so a later refresh never shows it
                        // again.
                        showSign = false;
                        // The dialog builds its views in show(), so bind comes after it.
                        SignDialog dialog = new SignDialog(getActivity());
                        dialog.show();
                        int exp = profile.getExp();
                        // The dialog gets the current exp and the exp at which the next level
                        // starts.
                        dialog.bind(R.string.sign_success, exp, FormValidator.getLevelExp(FormValidator.getLevel(exp) + 1));
                    }
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String message) {
                // The header keeps the session's values.
                showSign = false;
            }
        });
    }

    private void bindUser(UserInfo user) {
        // A null or empty avatar shows the default image, through showImageForEmptyUri.
        ImageLoader.getInstance().displayImage(user != null ? user.getAvatar() : null, avatarView, displayOptions);
        if (user == null) {
            nameText.setText(R.string.mine_login);
            levelText.setText("");
            attentionCountText.setText("0");
            fansText.setText("0");
            starText.setText("0");
        } else {
            nameText.setText(user.getNickName());
            levelText.setText(String.valueOf(FormValidator.getLevel(user.getExp())));
            attentionCountText.setText(String.valueOf(user.getFavsCounts()));
            fansText.setText(String.valueOf(user.getFansCounts()));
            // The fraction of stars is dropped: 12.9 shows as 12.
            starText.setText(String.valueOf((int) user.getStars()));
        }
    }

    @Event({R.id.LinearLayout_Mine_Header, R.id.LinearLayout_Attention, R.id.LinearLayout_Fans,
            R.id.LinearLayout_Star, R.id.TextView_Mine_Notice, R.id.TextView_Mine_Show,
            R.id.TextView_Mine_Record, R.id.TextView_Mine_Sign, R.id.TextView_Mine_Setting})
    private void onClick(View v) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Every entry needs an account, so a guest goes to sign-in whatever he taps.
        if (userInfo == null) {
            ActivityNavigator.startAccountActivity(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.LinearLayout_Mine_Header:
                ActivityNavigator.startUserInfoEdit(getActivity());
                break;
            case R.id.LinearLayout_Attention:
                // true: the user's own list, with follow buttons
                ActivityNavigator.startAttention(getActivity(), userInfo.getUserId(), true);
                break;
            case R.id.LinearLayout_Fans:
                // true, as for follows: the user's own fans list.
                ActivityNavigator.startFans(getActivity(), userInfo.getUserId(), true);
                break;
            case R.id.LinearLayout_Star:
                ActivityNavigator.startStar(getActivity());
                break;
            case R.id.TextView_Mine_Notice:
                ActivityNavigator.startNotice(getActivity());
                break;
            case R.id.TextView_Mine_Show:
                // Not live: the user's own shows, with an editable announcement.
                startFragment(ShowFragment.class, ShowFragment.newInstance(false, null, userInfo.getUserId()).getArguments());
                break;
            case R.id.TextView_Mine_Record:
                startFragment(RecordFragment.class, null);
                break;
            case R.id.TextView_Mine_Sign:
                sign(userInfo);
                break;
            case R.id.TextView_Mine_Setting:
                ActivityNavigator.startSetting(getActivity());
                break;
        }
    }

    /**
     * Shows a list fragment on its own screen, in FragmentHolderActivity.
     */
    private void startFragment(Class<? extends Fragment> type, Bundle args) {
        Intent intent = new Intent(getActivity(), FragmentHolderActivity.class);
        // These extra names are what FragmentHolderActivity is started with. RecordFragment gets
        // null arguments.
        intent.putExtra("fragment_type", type);
        intent.putExtra("fragment_data", args);
        startActivity(intent);
    }

    /**
     * The daily check-in; a refused one (such as a second check-in the same day) shows the
     * server's message.
     */
    private void sign(UserInfo userInfo) {
        ApiRequests.sign(userInfo.getUserId(), userInfo.getToken(), new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    // Set before refresh, so the reload's success shows the check-in dialog. If a
                    // newer refresh replaces that reload, the flag waits for it.
                    showSign = true;
                    refresh();
                } else {
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String message) {
                ToastUtil.show(getActivity(), R.string.network_err_info);
            }
        });
    }
}
