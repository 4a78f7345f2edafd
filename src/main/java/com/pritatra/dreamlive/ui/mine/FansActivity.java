/*
 * Shows a paged list of users for the user_id extra, with pull-to-refresh and load-more at the end
 * of the list. The title_type flag changes only the title and the adapter mode; the same
 * getFansList request is made either way. loadFans fetches pages of 10 and cancels any request
 * still in flight, so at most one request is outstanding. The page counter is shared by the
 * initial load, refresh, load-more and AttentionChangedEvent. The EventBus registration in
 * onCreate is paired with unregistering in onDestroy.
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
import com.pritatra.dreamlive.data.event.AttentionChangedEvent;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.AttentionFansResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.mine.adapter.AttentionAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我关注的和关注我的
 *
 */
@ContentView(R.layout.activity_fans)
public class FansActivity extends BaseActivity {

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.SwipteRefreshLayout_Attention)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Attention)
    private EndlessRecyclerView recyclerView;

    private AttentionAdapter adapter;

    /**
     * Defaults to true when the extra is missing; it selects the title text and is passed to the
     * adapter.
     */
    private boolean showMyFans;
    private String userId;

    /**
     * The latest list request, kept so it can be cancelled by the next load or when the activity
     * is destroyed.
     */
    private BaseRequest request;

    /**
     * One-based number of the next page to fetch; it goes up only after a successful page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        showMyFans = getIntent().getBooleanExtra("title_type", true);
        userId = getIntent().getStringExtra("user_id");
        if (savedInstanceState != null) {
            showMyFans = savedInstanceState.getBoolean("title_type", true);
            userId = savedInstanceState.getString("user_id");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("title_type", showMyFans);
        outState.putString("user_id", userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    /**
     * Any change in attention reloads from page 1, which drops the pages loaded so far.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangedEvent event) {
        page = 1;
        recyclerView.reset();
        loadFans();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (showMyFans) {
            titleView.setText(R.string.attention_me);
        } else {
            titleView.setText(R.string.attention_other);
        }

        // The constant 2 is passed through to the adapter as it stands.
        adapter = new AttentionAdapter(this, 2, showMyFans);
        recyclerView.setAdapter(adapter);

        // The first page is requested before the refresh and load-more listeners are attached.
        loadFans();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                recyclerView.reset();
                loadFans();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFans();
            }
        });
    }

    private void loadFans() {
        if (request != null && !request.isFinished()) {
            request.cancel();
        }

        // The page size of 10 must match the size check in onSuccess, which decides whether more
        // pages exist.
        request = ApiRequests.getFansList(userId, page, 10, new ResponseCallback<AttentionFansResponse>() {

            @Override
            public void onSuccess(AttentionFansResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<UserInfo> userInfos = response.getResult();
                    // Page 1 replaces the list and later pages append to it; page is read before
                    // it is incremented below.
                    if (page == 1) {
                        adapter.setUsers(userInfos);
                    } else {
                        adapter.addUsers(userInfos);
                    }
                    page++;
                    // A full page of 10 means more may follow. A shorter page ends paging: for
                    // example, 7 users on page 1 give noMoreData, and 0 users on page 1 leave the
                    // adapter empty and show the empty view.
                    if (userInfos != null && userInfos.size() >= 10) {
                        recyclerView.loadMoreComplete();
                    } else {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    }
                } else {
                    // A server-side failure does not advance page, so the next load-more refetches
                    // the same page.
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(FansActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                refreshLayout.setRefreshing(false);
                // A network failure on the first page clears the list and shows the error view; on
                // later pages the loaded users stay and only the load-more footer reports the
                // failure.
                if (page == 1) {
                    adapter.clear();
                    recyclerView.showError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }
        });
    }

}
