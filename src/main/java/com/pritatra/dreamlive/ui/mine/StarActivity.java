/*
 * Shows the signed-in user's star balance and a paged list of their consume records. The balance
 * loads first, behind the full-screen loading view. Only a successful balance reply creates the
 * list adapter and requests page 1, so the refresh and load-more listeners act on a list that
 * exists. Refresh, load-more and the response callbacks share the page counter and the latest list
 * request, and each new list load cancels the previous unfinished one.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.UserDataHelper;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.AwardInfo;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.consume.ConsumeInfo;
import com.pritatra.dreamlive.data.entity.consume.ConsumeResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.mine.adapter.ConsumeAdapter;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_star)
public class StarActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Count)
    private TextView countText;

    @ViewInject(R.id.SwipteRefreshLayout_Star)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Star)
    private EndlessRecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private ConsumeAdapter adapter;

    /**
     * Next page to request, starting at 1. It moves forward only after a successful page reply, so
     * a failed page is requested again on the next load-more.
     */
    private int page = 1;

    /**
     * Latest consume-list request, kept so that a newer load or onDestroy can cancel it while it
     * is still running.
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
        EventBus.getDefault().unregister(this);

        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadBalance();

        // The error view appears only after a network failure of the balance call. Tapping it
        // repeats the whole balance-then-list sequence.
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBalance();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Before the balance has loaded there is no list yet: the pull loads the balance
                // again, which sets the list up.
                if (adapter == null) {
                    refreshLayout.setRefreshing(false);
                    loadBalance();
                    return;
                }
                // A pull refreshes only the list, not the balance. Page goes back to 1 and the
                // list widget is reset, so the first reply replaces the items instead of
                // appending.
                page = 1;
                recyclerView.reset();
                loadConsumes();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadConsumes();
            }
        });
    }

    private void loadBalance() {
        loadingView.showLoading();

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // The session user is read without a null check, so this screen assumes someone is signed
        // in.
        ApiRequests.getConsumeInfo(userInfo.getUserId(), userInfo.getToken(), new ResponseCallback<AwardResponse>() {
            @Override
            public void onSuccess(AwardResponse response) {
                loadingView.hide();
                if (response.isSuccessfull() && response.getResult() != null) {
                    AwardInfo selfInfo = response.getResult();

                    // The int cast drops any fraction from the shown balance, while the stored
                    // star count gets the uncast value.
                    countText.setText(String.valueOf((int) selfInfo.getBalance()));
                    UserDataHelper.updateStars(selfInfo.getBalance());

                    setupAdapter();
                } else {
                    // A reply that is not successful only shows its message. The loading view is
                    // already hidden and no adapter is created, which leaves the pull-to-refresh
                    // path above to retry.
                    ToastUtil.show(StarActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String message) {
                loadingView.setErrorInfo(getString(R.string.network_err_info));
                loadingView.showError();
            }
        });
    }

    private void setupAdapter() {
        // Each successful balance load starts a fresh adapter from page 1 and discards any list
        // shown before.
        page = 1;
        adapter = new ConsumeAdapter(this);
        recyclerView.setAdapter(adapter);

        loadConsumes();
    }

    private void loadConsumes() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Pages hold 10 entries. An unfinished load is cancelled first, so only the newest one
        // moves page.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        request = ApiRequests.getConsumeDetailList(userInfo.getUserId(), userInfo.getToken(), page, 10, new ResponseCallback<ConsumeResponse>() {
            @Override
            public void onSuccess(ConsumeResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<ConsumeInfo> infoList = response.getResult();
                    // Page 1 replaces the items and later pages append. With 25 records, pages 1
                    // and 2 return 10 each and page 3 returns 5, which is under 10, so noMoreData
                    // is shown and page ends at 4. A last page of exactly 10 counts as full, so
                    // one more request returns 0 and then ends the list.
                    if (page == 1) {
                        adapter.setItems(infoList);
                    } else {
                        adapter.addItems(infoList);
                    }
                    page += 1;
                    if (infoList.size() < 10) {
                        // Fewer than 10 on the first page with an empty adapter means there are no
                        // records, so the empty view is shown instead of the end-of-list marker.
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // A reply that is not successful counts as a load-more failure even on page 1,
                    // and the page counter stays where it is.
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(StarActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String message) {
                refreshLayout.setRefreshing(false);

                // A network failure on the first page clears the list and shows the list's error
                // view. On later pages the items already loaded stay.
                if (page == 1) {
                    adapter.setItems(null);
                    recyclerView.showError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }
        });
    }
}
