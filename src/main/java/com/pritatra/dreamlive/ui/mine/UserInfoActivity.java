/*
 * Shows a user's profile, looked up by user id or by nick name, with follow and unfollow, links to
 * the fans and follows lists, and a two-page pager of articles and profile details. onCreate takes
 * the target and the lookup kind from the intent or from saved state. updateAttentionState then
 * decides whether the profile is the viewer's own and calls loadProfile, which stores a successful
 * reply in userProfile and draws it through bindProfile. bindProfile also sets attentionState and
 * builds the pager, so the follow button and the pages both depend on a loaded profile.
 * changeAttention sends follow changes and updates the button and fan count locally. The radio
 * group and the pager keep each other in step in both directions.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.AttentionResponse;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.data.event.AttentionChangedEvent;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.FormValidator;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.SpecialLoadingView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    @ViewInject(R.id.ImageButton_Attention)
    private ImageButton attentionButton;

    @ViewInject(R.id.CircleAvatarView_User)
    private CircleAvatarView avatarView;

    @ViewInject(R.id.TextView_Level)
    private TextView levelText;

    @ViewInject(R.id.TextView_Name)
    private TextView nameText;

    @ViewInject(R.id.TextView_Fans)
    private TextView fansText;

    @ViewInject(R.id.TextView_Attention)
    private TextView attentionCountText;

    @ViewInject(R.id.TextView_Star)
    private TextView starText;

    @ViewInject(R.id.AppBarLayout_Header)
    private AppBarLayout appBarLayout;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    @ViewInject(R.id.RadioGroup_User_Info)
    private RadioGroup radioGroup;

    @ViewInject(R.id.ViewPager_User_Info)
    private ViewPager viewPager;

    /**
     * Id of the target user. A nick-name lookup may leave it null until bindProfile fills it in.
     */
    private String userId;

    private String nickName;

    /**
     * Chooses whether the lookup and the own-profile check use userId or nickName; the intent
     * default is 1.
     */
    private int type; // 1-userID 2-nickname

    /**
     * Set only when a profile response succeeds. The attention button (once attentionState is set)
     * and the pager read it, so they assume a profile has loaded.
     */
    private UserInfo userProfile;

    /**
     * 0 until a profile has loaded, then 1-add attention 2-cancel attention
     */
    private int attentionState;

    /**
     * Local fan count, so follow and unfollow can change the shown number without reloading the
     * profile.
     */
    private int fansCount = 0;

    /**
     * The same default avatar is used for a missing URI, a failed load and while loading. Images
     * are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
            .showImageOnFail(R.drawable.ic_default_avatar_middle)
            .showImageOnLoading(R.drawable.ic_default_avatar_middle)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        userId = getIntent().getStringExtra("user_id");
        nickName = getIntent().getStringExtra("nick_name");
        type = getIntent().getIntExtra("type", 1);

        // On recreation, saved values take precedence over the intent, so a user id learned from a
        // nick-name lookup is kept.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("user_id");
            nickName = savedInstanceState.getString("nick_name");
            type = savedInstanceState.getInt("type");
        }

        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("user_id", userId);
        outState.putString("nick_name", nickName);
        outState.putInt("type", type);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the first profile load. The error view below uses the same method as its retry
        // action.
        updateAttentionState();

        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateAttentionState();
            }
        });
    }

    private void updateAttentionState() {
        // If you are signed in and viewing your own profile (the same id for type 1, the same nick
        // name otherwise), the follow button is hidden and no viewer id is sent. If you are signed
        // in and viewing someone else, the button shows and your id is sent. If you are signed
        // out, the button shows with no viewer id, and tapping it opens the account screen. The
        // field that matches type must not be null, since equals is called on it.
        UserInfo localUserInfo = UserSession.getInstance().getUserInfo();
        if (localUserInfo != null) {
            if (type == 1) {
                if (userId.equals(localUserInfo.getUserId())) {
                    attentionButton.setVisibility(View.GONE);
                    loadProfile(null);
                } else {
                    attentionButton.setVisibility(View.VISIBLE);
                    loadProfile(localUserInfo.getUserId());
                }
            } else {
                if (nickName.equals(localUserInfo.getNickName())) {
                    attentionButton.setVisibility(View.GONE);
                    loadProfile(null);
                } else {
                    attentionButton.setVisibility(View.VISIBLE);
                    loadProfile(localUserInfo.getUserId());
                }
            }
        } else {
            attentionButton.setVisibility(View.VISIBLE);
            loadProfile(null);
        }
    }

    private void bindProfile() {
        // A profile opened by nick name learns its user id here, for the fans and follows lists.
        userId = userProfile.getUserId();
        ImageLoader.getInstance().displayImage(userProfile.getAvatar(), avatarView, displayOptions);
        // Level comes from the profile's exp through FormValidator.getLevel. The star count at the
        // end is shown with any fraction cut off by the int cast.
        int level = FormValidator.getLevel(userProfile.getExp());
        fansCount = userProfile.getFansCounts();

        levelText.setText(String.valueOf(level));
        nameText.setText(userProfile.getNickName());
        fansText.setText(String.valueOf(userProfile.getFansCounts()));
        attentionCountText.setText(String.valueOf(userProfile.getFavsCounts()));
        starText.setText(String.valueOf((int)userProfile.getStars()));

        // A relation state of 0 gives attentionState 1 (add attention) and the follow icon. Any
        // other value gives 2 (cancel attention) and the followed icon.
        if (userProfile.getRelationState() == 0) {
            attentionState = 1;
            attentionButton.setImageResource(R.drawable.btn_attent);
        } else {
            attentionState = 2;
            attentionButton.setImageResource(R.drawable.btn_attented);
        }

        // The pager is built only here, after userProfile is set, because both pages are created
        // from it. With only two pages, an offscreen limit of 2 keeps both alive. The adapter also
        // listens for page changes to update the radio group.
        UserInfoPagerAdapter adapter = new UserInfoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(adapter);
    }

    @Event({R.id.ImageButton_Attention, R.id.LinearLayout_Fans, R.id.LinearLayout_Attention})
    private void onClick(View view) {
        if (view.getId() == R.id.ImageButton_Attention) {
            // The sign-in check comes before the state check. With attentionState still 0 (no
            // profile loaded), a tap does nothing. State 1 follows at once, and state 2 first asks
            // for confirmation.
            if (UserSession.getInstance().getUserInfo() == null) {
                ActivityNavigator.startAccountActivity(this);
                return;
            }

            if (attentionState == 1) {
                changeAttention(userProfile.getUserId(), attentionState);
            } else if (attentionState == 2) {
                confirmCancelAttention(userProfile.getUserId(), attentionState);
            }
        } else if (view.getId() == R.id.LinearLayout_Fans) {
            // "title_type" tells the lists whether they are the viewer's own: the follow button is
            // hidden exactly on one's own profile.
            ActivityNavigator.startFans(this, userId, attentionButton.getVisibility() == View.GONE);
        } else if (view.getId() == R.id.LinearLayout_Attention) {
            ActivityNavigator.startAttention(this, userId, attentionButton.getVisibility() == View.GONE);
        }
    }

    private void confirmCancelAttention(final String userId, final int action) {
        // Only the OK button runs changeAttention with the same target and action. The cancel
        // listener does nothing itself.
        DialogHelper.showTwoButtonDialog(this,
                R.string.attent_cancel, 0,
                R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeAttention(userId, action);
                    }
                }, R.string.cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    private void changeAttention(String targetUserId, final int action) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            // The progress dialog is dismissed in both callbacks. Without a signed-in session
            // nothing is sent.
            final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
            ApiRequests.doFav(userInfo.getUserId(), userInfo.getToken(), action,
                    targetUserId, new ResponseCallback<AttentionResponse>() {
                        @Override
                        public void onSuccess(AttentionResponse response) {
                            dialog.dismiss();
                            if (response.isSuccessfull()) {
                                ToastUtil.show(UserInfoActivity.this, R.string.data_submit_success);
                                // Each successful change posts AttentionChangedEvent for any
                                // subscriber, then updates this screen locally. Following a
                                // profile with 41 fans moves state 1 to 2, swaps to the followed
                                // icon and shows 42; unfollowing reverses this.
                                EventBus.getDefault().post(new AttentionChangedEvent());

                                if (action == 1) {
                                    attentionState = 2;
                                    attentionButton.setImageResource(R.drawable.btn_attented);

                                    fansCount += 1;
                                    fansText.setText(String.valueOf(fansCount));
                                } else if (action == 2) {
                                    attentionState = 1;
                                    attentionButton.setImageResource(R.drawable.btn_attent);

                                    fansCount -= 1;
                                    fansText.setText(String.valueOf(fansCount));
                                }
                            } else {
                                // A reply that is not successful leaves the state, the icon and
                                // the count unchanged.
                                ToastUtil.show(UserInfoActivity.this, response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(ErrorType type, String message) {
                            dialog.dismiss();
                            ToastUtil.show(UserInfoActivity.this, R.string.network_err_info);
                        }
                    });
        }
    }

    @Event(value = R.id.RadioGroup_User_Info, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        // Radio selection moves the pager with a smooth scroll; onPageSelected in the adapter does
        // the reverse for swipes.
        if (checkedId == R.id.RadioButton_Article) {
            viewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.RadioButton_Information) {
            viewPager.setCurrentItem(1, true);
        }
    }

    private void loadProfile(String currentUserId) {
        loadingView.showLoading();

        // The two branches differ only in the lookup: by userId for type 1, by nickName otherwise.
        if (type == 1) {
            ApiRequests.getUserInfo(userId, currentUserId, new ResponseCallback<UserResponse>() {
                @Override
                public void onSuccess(UserResponse response) {
                    loadingView.hide();
                    // The header is shown for any reply, even one that is not successful. Only a
                    // successful reply with a result binds, so otherwise attentionState stays 0
                    // and the pager gets no adapter.
                    appBarLayout.setVisibility(View.VISIBLE);

                    if (response.isSuccessfull() && response.getResult() != null) {
                        userProfile = response.getResult();
                        bindProfile();
                    } else {
                        ToastUtil.show(UserInfoActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String message) {
                    // A network failure shows the error view, and tapping it goes back through
                    // updateAttentionState.
                    loadingView.setErrorInfo(getString(R.string.network_err_info));
                    loadingView.showError();
                }
            });
        } else {
            ApiRequests.getUserInfoByName(nickName, currentUserId, new ResponseCallback<UserResponse>() {
                @Override
                public void onSuccess(UserResponse response) {
                    loadingView.hide();
                    appBarLayout.setVisibility(View.VISIBLE);

                    if (response.isSuccessfull() && response.getResult() != null) {
                        userProfile = response.getResult();
                        bindProfile();
                    } else {
                        ToastUtil.show(UserInfoActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String message) {
                    loadingView.setErrorInfo(getString(R.string.network_err_info));
                    loadingView.showError();
                }
            });
        }
    }

    /**
     * Supplies two pages, both built from userProfile, and mirrors the selected page into the
     * radio group.
     */
    class UserInfoPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        public UserInfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 gets the articles of the profile's user and page 1 gets the whole profile.
            // The null return is reached only for positions past getCount.
            if (position == 0) {
                return ArticleFragment.newInstance(userProfile.getUserId());
            } else if (position == 1) {
                return UserInfoFragment.newInstance(userProfile);
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                radioGroup.check(R.id.RadioButton_Article);
            } else if (position == 1) {
                radioGroup.check(R.id.RadioButton_Information);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
