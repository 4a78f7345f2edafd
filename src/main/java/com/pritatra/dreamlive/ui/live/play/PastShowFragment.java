/*
 * Shows the anchor card under a live or recorded show: avatar, level, name, intro, follower count,
 * a follow button and an embedded ShowFragment. The factory arguments, read in onCreate, decide
 * whether the anchor and announcement come from the live info or the vod info. When a different
 * user is logged in, queryRelation loads the follow state into relation, and a later tap on the
 * button calls toggleAttention, whose success flips that state and adjusts the follower count
 * locally. Each request is kept in a field so that a second tap while it runs does nothing, and
 * onDestroyView cancels any that are still open.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.AttentionResponse;
import com.pritatra.dreamlive.data.entity.account.UserRelation;
import com.pritatra.dreamlive.data.entity.account.UserRelationResponse;
import com.pritatra.dreamlive.data.entity.live.VodDetailInfo;
import com.pritatra.dreamlive.data.entity.live.WatchLiveInfo;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.mine.ShowFragment;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.FormValidator;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_video_past_show)
public class PastShowFragment extends BaseFragment {
    @ViewInject(R.id.CircleAvatarView_Anchor)
    private CircleAvatarView anchorAvatar;

    @ViewInject(R.id.TextView_Level)
    private TextView levelText;

    @ViewInject(R.id.TextView_Anchor_Name)
    private TextView anchorName;

    @ViewInject(R.id.TextView_Anchor_Signature)
    private TextView anchorSignature;

    @ViewInject(R.id.ImageView_Anchor_Follow)
    private ImageView followButton;

    @ViewInject(R.id.TextView_Anchor_Followers)
    private TextView followersText;

    private WatchLiveInfo liveInfo;
    private VodDetailInfo vodInfo;
    /**
     * Chooses which of liveInfo or vodInfo supplies the anchor; the other one is normally null.
     */
    private boolean isLive;
    /**
     * The anchor shown on the card. Its fan count is written back after each follow or unfollow,
     * so repeated toggles build on the last value rather than on the original one.
     */
    private UserInfo anchorUser;
    /**
     * Follow state between the session user and the anchor. It stays null until queryRelation
     * succeeds, and a follow tap while it is null refetches it instead of toggling.
     */
    private UserRelation relation;

    /**
     * Each request field is non-null only while its call is in flight. The guards in queryRelation
     * and toggleAttention use this to drop duplicate taps.
     */
    private BaseRequest attentionRequest;
    private BaseRequest relationRequest;

    /**
     * onViewCreated reads the live info only when isLive is true, so pass true with this factory.
     */
    public static PastShowFragment newLiveInstance(WatchLiveInfo liveInfo, boolean isLive){
        PastShowFragment result = new PastShowFragment();
        Bundle args = new Bundle();
        args.putParcelable("live", liveInfo);
        args.putBoolean("isLive", isLive);
        result.setArguments(args);
        return result;
    }

    /**
     * onViewCreated reads the vod info only when isLive is false, so pass false with this factory.
     */
    public static PastShowFragment newVodInstance(VodDetailInfo vodInfo, boolean isLive){
        PastShowFragment result = new PastShowFragment();
        Bundle args = new Bundle();
        args.putParcelable("vod", vodInfo);
        args.putBoolean("isLive", isLive);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Only one of the two keys was stored, so the missing one reads back as null.
        liveInfo = args.getParcelable("live");
        vodInfo = args.getParcelable("vod");
        isLive = args.getBoolean("isLive");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With neither info present the card keeps its layout defaults and no requests are made.
        if(liveInfo!=null||vodInfo!=null) {
            String announcement;
            if(isLive) {
                anchorUser = liveInfo.getUser();
                announcement = liveInfo.getAnnouncement();
            }
            else{
                anchorUser = vodInfo.getUser();
                announcement = vodInfo.getAnnouncement();
            }

            // A missing or failing avatar URL falls back to the default avatar.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                    .showImageOnFail(R.drawable.ic_default_avatar_middle)
                    .build();
            ImageLoader.getInstance().displayImage(anchorUser.getAvatar(), anchorAvatar, options);

            // The level shown is computed from the anchor's experience points.
            int level = FormValidator.getLevel(anchorUser.getExp());
            levelText.setText(String.valueOf(level));
            anchorName.setText(anchorUser.getNickName());
            anchorSignature.setText(anchorUser.getIntro());
            followersText.setText(formatCount(anchorUser.getFansCounts()));

            // A show fragment restored with this one is kept rather than joined by a second.
            if(getChildFragmentManager().findFragmentById(R.id.FrameLayout_Show) == null) {
                // The embedded show list gets true, the announcement chosen above and the anchor's
                // id.
                ShowFragment showFragment = ShowFragment.newInstance(true, announcement, anchorUser.getUserId());
                getChildFragmentManager().beginTransaction().add(R.id.FrameLayout_Show, showFragment).commitAllowingStateLoss();
            }

            // The user's own card hides the follow button. Another user's card starts with the
            // not-followed image and asks the server for the real state. A logged-out viewer also
            // sees the not-followed image, and tapping it opens the account screen.
            if(UserSession.getInstance().isLoggedIn()) {
                if(anchorUser.getUserId().equals(UserSession.getInstance().getUserInfo().getUserId())){
                    followButton.setVisibility(View.INVISIBLE);
                }
                else {
                    followButton.setImageResource(R.drawable.btn_attention_no);
                    queryRelation();
                }
            }
            else{
                followButton.setImageResource(R.drawable.btn_attention_no);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only unfinished requests are cancelled, so their callbacks cannot touch views that are
        // gone. The field is cleared so that a recreated view can start a fresh request.
        if(relationRequest!=null&&!relationRequest.isFinished()){
            relationRequest.cancel();
            relationRequest = null;
        }

        if(attentionRequest!=null&&!attentionRequest.isFinished()){
            attentionRequest.cancel();
            attentionRequest = null;
        }
    }

    @Event({R.id.ImageView_Anchor_Follow, R.id.CircleAvatarView_Anchor})
    private void onClick(View v){
        if(v.getId()==R.id.ImageView_Anchor_Follow){
            if(!UserSession.getInstance().isLoggedIn()) {
                ActivityNavigator.startAccountActivity(getActivity());
            }
            else{
                // If the relation is still unknown because the query has not returned or has
                // failed, the tap only retries the query.
                if(relation==null){
                    queryRelation();
                }
                else{
                    // State 0 follows at once. Any other state first asks for confirmation, and
                    // only the OK button calls toggleAttention.
                    if(relation.getRelationState()==0){
                        toggleAttention();
                    }
                    else{
                        DialogHelper.showTwoButtonDialog(getActivity(), R.string.attent_cancel, 0,
                                R.string.ok, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        toggleAttention();
                                    }
                                }, R.string.cancel, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });
                    }
                }
            }
        }
        else if(v.getId()==R.id.CircleAvatarView_Anchor){
            ActivityNavigator.startUserInfoById(getActivity(), anchorUser.getUserId());
        }
    }

    /**
     * Negative counts are shown as "0", so -3 gives "0" and 12 gives "12".
     */
    private String formatCount(int count){
        return count>=0?(""+count):"0";
    }

    private void queryRelation(){
        // A new query starts only when none is running, so repeated taps share one request.
        if(relationRequest==null||relationRequest.isFinished()) {
            relationRequest = ApiRequests.getRelation(UserSession.getInstance().getUserInfo().getUserId(),
                    anchorUser.getUserId(), new ResponseCallback<UserRelationResponse>() {
                        @Override
                        public void onSuccess(UserRelationResponse response) {
                            relationRequest = null;
                            // A failed or empty result leaves relation unchanged, so the button
                            // keeps its image and the next tap retries.
                            if(response.isSuccessfull()&&response.getResult()!=null){
                                relation = response.getResult();
                                if(relation.getRelationState()==0){
                                    followButton.setImageResource(R.drawable.btn_attention_no);
                                }
                                else{
                                    followButton.setImageResource(R.drawable.btn_attention_yes);
                                }
                            }
                        }

                        @Override
                        public void onFailure(ErrorType errorType, String msg) {
                            relationRequest = null;
                        }
                    });
        }
    }

    private void toggleAttention(){
        if(attentionRequest==null||attentionRequest.isFinished()) {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            // The action code sent is 1 when the relation state is 0 and 2 otherwise. On success
            // the state is flipped locally and is not refetched.
            attentionRequest = ApiRequests.doFav(userInfo.getUserId(),
                    userInfo.getToken(),
                    relation.getRelationState()==0?1:2,
                    anchorUser.getUserId(), new ResponseCallback<AttentionResponse>() {
                        @Override
                        public void onSuccess(AttentionResponse response) {
                            attentionRequest = null;
                            if(response.isSuccessfull()){
                                // For example, 10 fans become 11 after a follow and go back to 10
                                // after an unfollow. The new value is stored in anchorUser and
                                // shown through formatCount.
                                int fansCount = anchorUser.getFansCounts();
                                if(relation.getRelationState()==0){
                                    relation.setRelationState(1);
                                    followButton.setImageResource(R.drawable.btn_attention_yes);
                                    fansCount++;
                                }
                                else{
                                    relation.setRelationState(0);
                                    followButton.setImageResource(R.drawable.btn_attention_no);
                                    fansCount--;
                                }
                                anchorUser.setFansCounts(fansCount);
                                followersText.setText(formatCount(fansCount));
                            }
                            else{
                                // The server rejected the change, so the state and image stay as
                                // they were and its message is shown.
                                ToastUtil.show(getActivity(), response.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(ErrorType errorType, String msg) {
                            attentionRequest = null;
                            ToastUtil.show(getActivity(), R.string.network_err_info);
                        }
                    });
        }
    }
}
