/*
 * Shows a full-screen dialog that casts one vote for option A or B on a live show and then closes
 * itself. onViewCreated makes sure the per-vote price list is loaded, loadVoteCount asks how many
 * votes the session user has already cast on this media, and submitVote sends the next vote at the
 * price taken from that list. On success the listener receives the chosen option, paid votes
 * refresh the star balance, and the price of the following vote is shown briefly before the dialog
 * closes. Each request failure shows a toast and dismisses, and onDestroyView cancels any of the
 * three requests still running.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.data.UserDataHelper;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.consume.VoteConfigInfo;
import com.pritatra.dreamlive.data.entity.consume.VoteConfigResponse;
import com.pritatra.dreamlive.data.entity.consume.VoteCountResponse;
import com.pritatra.dreamlive.data.entity.live.WatchLiveInfo;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFullDialogFragment;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_vote)
public class VoteFragment extends BaseFullDialogFragment {
    /**
     * Called once for each successful vote, with the option that was voted for. The listener must
     * be set before the vote succeeds, or the event is lost.
     */
    public interface VoteListener{
        void onVoted(boolean optionA);
    }

    @ViewInject(R.id.ImageView_Vote_Bg)
    private ImageView voteBg;

    @ViewInject(R.id.ImageView_Vote_Select)
    private ImageView voteSelect;

    @ViewInject(R.id.TextView_Vote_NextConsumeStar)
    private TextView nextConsumeStar;

    /**
     * true means option A and false means B; it is sent to the server as "A" or "B".
     */
    private boolean optionA;
    private WatchLiveInfo liveInfo;
    private VoteListener voteListener;

    /**
     * Static, so a price list fetched by one dialog is reused by every later dialog in the
     * process. Entry i holds the total cost of vote number i+1.
     */
    private static List<VoteConfigInfo> voteConfigs;

    private BaseRequest configRequest;
    private BaseRequest countRequest;
    private BaseRequest voteRequest;

    public static VoteFragment newInstance(WatchLiveInfo liveInfo, boolean optionA){
        VoteFragment result = new VoteFragment();
        Bundle args = new Bundle();
        args.putBoolean("vote", optionA);
        args.putParcelable("live", liveInfo);
        result.setArguments(args);
        result.setCancelable(false);
        return result;
    }

    public void setVoteListener(VoteListener voteListener) {
        this.voteListener = voteListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if(args!=null) {
            optionA = args.getBoolean("vote");
            if (optionA) {
                voteBg.setBackgroundResource(R.drawable.bg_vote_light_a);
                voteSelect.setImageResource(R.drawable.ic_select_a);
            }
            else {
                voteBg.setBackgroundResource(R.drawable.bg_vote_light_b);
                voteSelect.setImageResource(R.drawable.ic_select_b);
            }

            liveInfo = args.getParcelable("live");
        }

        // A missing info, including missing arguments, closes the dialog at once.
        if(liveInfo ==null){
            dismiss();
        }
        else{
            setCancelable(false);

            // The background keeps rotating while the requests run.
            Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            voteBg.startAnimation(rotate);

            // A cached non-empty list skips the config request.
            if(voteConfigs!=null&&!voteConfigs.isEmpty()){
                loadVoteCount();
            }
            else{
                configRequest = ConsumeApi.getVoteConfig(new ResponseCallback<VoteConfigResponse>() {
                    @Override
                    public void onSuccess(VoteConfigResponse response) {
                        configRequest = null;
                        if(response.isSuccessfull()&&response.getResult()!=null){
                            voteConfigs = response.getResult();
                            loadVoteCount();
                        }
                        else{
                            ToastUtil.show(getActivity(), response.getMsg());
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        configRequest = null;
                        ToastUtil.show(getActivity(), R.string.network_err_info);
                        dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(configRequest!=null&&!configRequest.isFinished()){
            configRequest.cancel();
            configRequest = null;
        }

        if(countRequest!=null&&!countRequest.isFinished()){
            countRequest.cancel();
            countRequest = null;
        }

        if(voteRequest!=null&&!voteRequest.isFinished()){
            voteRequest.cancel();
            voteRequest = null;
        }
    }

    private void loadVoteCount(){
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Uses the session user's id and token with the media id of this show.
        countRequest = ConsumeApi.getVoteCount(userInfo.getUserId(), userInfo.getToken(), liveInfo.getMediaId(), new ResponseCallback<VoteCountResponse>() {
            @Override
            public void onSuccess(VoteCountResponse response) {
                countRequest = null;
                if(response.isSuccessfull()&&response.getResult()!=null){
                    int voteCount = response.getResult().getVoteCount();
                    // For example, with 5 prices and 2 votes already cast, vote 3 is sent at the
                    // price in entry 2. With 5 votes already cast, the limit toast is shown
                    // instead.
                    if(voteCount< voteConfigs.size()){
                        submitVote(voteCount + 1, voteConfigs.get(voteCount).getTotalCost());
                    }
                    else{
                        ToastUtil.show(getActivity(), R.string.exceed_max_vote_count);
                        dismiss();
                    }
                }
                else{
                    ToastUtil.show(getActivity(), response.getMsg());
                    dismiss();
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                countRequest = null;
                ToastUtil.show(getActivity(), R.string.network_err_info);
                dismiss();
            }
        });
    }

    /**
     * count is the 1-based number of this vote and cost is its price. onDestroyView cancels the
     * request, like the others.
     */
    private void submitVote(final int count, final double cost){
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Besides the ids and token, the request carries the show title, the anchor's nickname and
        // the subject's title and id.
        voteRequest = ConsumeApi.sendTopicVote(userInfo.getUserId(), userInfo.getToken(),
                liveInfo.getMediaId(), liveInfo.getTitle(), liveInfo.getUser().getNickName(),
                liveInfo.getSubject().getTitle(), liveInfo.getSubject().getSubjectid(),
                optionA?"A":"B", count, cost, new ResponseCallback<AwardResponse>() {
                    @Override
                    public void onSuccess(AwardResponse response) {
                        if(response.isSuccessfull()&& response.getResult()!=null){
                            if(voteListener!=null){
                                voteListener.onVoted(optionA);
                            }

                            // Free votes leave the balance unchanged, so they skip the star
                            // update.
                            if(cost>0){
                                UserDataHelper.updateStars(response.getResult().getBalance());
                            }

                            int maxCount = voteConfigs.size();
                            // For example, with 5 prices, vote 5 was the last one allowed, so
                            // there is no next price to show.
                            if(count >= maxCount) {
                                dismiss();
                            }
                            else{
                                // The cast drops any fraction of the price before it is shown.
                                int nextCost = (int)voteConfigs.get(count).getTotalCost();

                                    // Without an activity the string cannot be formatted, so the
                                    // dialog closes straight away.
                                    if(getActivity()!=null) {
                                        nextConsumeStar.setText(getActivity().getString(R.string.next_vote_consume_star, nextCost));
                                        // The next price stays on screen for 1.5 seconds before
                                        // the dialog closes.
                                        nextConsumeStar.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismiss();
                                            }
                                        }, 1500);
                                    }
                                    else{
                                        dismiss();
                                    }
                            }
                        }
                        else{
                            // A rejected vote shows the server's message and does not notify the
                            // listener.
                            ToastUtil.show(getActivity(), response.getMsg());
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        ToastUtil.show(getActivity(), R.string.network_err_info);
                        dismiss();
                    }
                });
    }
}
