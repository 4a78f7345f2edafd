/*
 * Shows recommended anchors for the logged-in user in a three-column grid and lets the user follow
 * some of them before moving on. loadRecommendAnchors fetches the list and keeps the returned
 * BaseRequest, so a retry or onDestroy can cancel a call still running. SpecialLoadingView
 * switches between loading, hidden and error states, and a tap on the error state retries. Enter
 * sends the ids chosen in RecommendAnchorAdapter with doFavList; skip, or an empty choice, just
 * finishes.
 */
package com.pritatra.dreamlive.ui.account;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.account.AttentionFansResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.account.recommend.RecommendAnchorAdapter;
import com.pritatra.dreamlive.widget.SpecialLoadingView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_recommend_anchor)
public class RecommendAnchorActivity extends BaseActivity {

    @ViewInject(R.id.RecycleView_Anchor)
    private RecyclerView anchorRecycler;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private RecommendAnchorAdapter anchorAdapter;

    /**
     * The latest list request, or null before the first load; it is replaced on every load.
     */
    private BaseRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a list request still in flight when the screen goes away.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    private void initViews() {
        anchorAdapter = new RecommendAnchorAdapter(this);
        anchorRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        anchorRecycler.setAdapter(anchorAdapter);
        loadRecommendAnchors();
        // Tapping the error state reloads the list. loadRecommendAnchors cancels any unfinished
        // request first.
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadRecommendAnchors();
            }
        });
    }

    private void loadRecommendAnchors() {
        // Cancels an unfinished earlier request, so repeated retries keep only one load in flight.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        // Requires a logged-in session, since the user id and token are taken from it directly.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        loadingView.showLoading();
        request = ApiRequests.getRecommendList(userInfo.getUserId(), userInfo.getToken(), new ResponseCallback<AttentionFansResponse>() {
            @Override
            public void onSuccess(AttentionFansResponse result) {
                loadingView.hide();
                if (result.isSuccessfull() && result.getResult() != null) {
                    List<UserInfo> users = result.getResult();
                    // Shows at most nine users. For 12 results, subList(0, 9) keeps indices 0 to
                    // 8, which is three full rows in the three-column grid. Nine or fewer users
                    // are shown as they are.
                    if (users.size() > 9) {
                        anchorAdapter.setUsers(users.subList(0, 9));
                    } else {
                        anchorAdapter.setUsers(users);
                    }
                } else {
                    // A reply that fails or has no result leaves the grid as it was. Loading is
                    // already hidden, and only the message appears.
                    ToastUtil.show(RecommendAnchorActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                // A network failure switches to the error state, whose click listener retries the
                // load.
                loadingView.showError();
            }
        });
    }

    @Event({R.id.TextView_Skip, R.id.Button_Enter})
    private void onClick(View v) {
        if (v.getId() == R.id.TextView_Skip) {
            finish();
        } else if (v.getId() == R.id.Button_Enter) {
            submitFollowedAnchors();
        }
    }

    private void submitFollowedAnchors() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        List<String> followedIds = anchorAdapter.getFollowedUserIds();
        // With no followed anchors there is nothing to submit, so the screen closes without a
        // request.
        if(followedIds.isEmpty()){
            finish();
            return;
        }
        final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        ApiRequests.doFavList(userInfo.getUserId(), userInfo.getToken(), 1, followedIds, new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse result) {
                dialog.dismiss();
                if(result.isSuccessfull()){
                    ToastUtil.show(RecommendAnchorActivity.this, R.string.data_submit_success);
                    // Closes only after the follows are accepted. A rejected reply keeps the
                    // screen and its selection for another try.
                    finish();
                }else{
                    ToastUtil.show(RecommendAnchorActivity.this, result.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtil.show(RecommendAnchorActivity.this, R.string.network_err_info);
            }
        });
    }
}
