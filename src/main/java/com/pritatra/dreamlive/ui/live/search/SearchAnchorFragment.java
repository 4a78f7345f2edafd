/*
 * Runs the anchor tab: it searches users matching the keyword, 10 per page, and shows them through
 * AnchorAdapter. A keyword arrives as a TextValue event. An AttentionChangedEvent, which
 * AnchorAdapter posts after a follow change, reloads from page 1 so relation states update. The
 * page field holds the next page to request: it resets to 1 on a new keyword, a refresh or a
 * follow change, and moves on after each successful load. loadData cancels any unfinished request,
 * so only the latest search fills the list.
 */
package com.pritatra.dreamlive.ui.live.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.AttentionFansResponse;
import com.pritatra.dreamlive.data.event.AttentionChangedEvent;
import com.pritatra.dreamlive.data.event.TextValue;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_search_anchor)
public class SearchAnchorFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout_Anchor)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Anchor)
    private EndlessRecyclerView recyclerView;

    private AnchorAdapter adapter;
    /**
     * The latest search request; kept so it can be cancelled on a new load or on destroy.
     */
    private BaseRequest request;
    private String keyword;
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;

    public static SearchAnchorFragment newInstance() {
        return new SearchAnchorFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in onCreate rather than on view creation, so a keyword posted before the view
        // exists is still received and stored.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancels a pending search so its callback does not update views of a destroyed fragment.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextValue value) {
        keyword = value.getText();
        page = 1;
        // Before the view is created the keyword is only kept, for a later pull to refresh.
        if (recyclerView != null) {
            recyclerView.reset();
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangedEvent value) {
        // Without a keyword (or a view) there is nothing to reload, as on a pull to refresh.
        if (recyclerView == null || TextUtils.isEmpty(keyword)) {
            return;
        }
        page = 1;
        recyclerView.reset();
        loadData();
    }

    private void initViews() {
        adapter = new AnchorAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no keyword, a pull to refresh just stops the spinner and shows the empty
                // state without any request.
                if (TextUtils.isEmpty(keyword)) {
                    refreshLayout.setRefreshing(false);
                    adapter.clear();
                    recyclerView.showEmpty();
                } else {
                    page = 1;
                    recyclerView.reset();
                    loadData();
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        // Starts in the no-more-data state with empty text. Every search path calls reset before
        // loading.
        recyclerView.noMoreData("");
    }

    private void loadData() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // When signed out, the search is sent with a null user id.
        String userId = userInfo != null ? userInfo.getUserId() : null;
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        // The page size of 10 must match the size check in onSuccess.
        request = LiveApi.searchLiveUsers(userId, keyword, page, 10, new ResponseCallback<AttentionFansResponse>() {
            @Override
            public void onSuccess(AttentionFansResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<UserInfo> result = response.getResult();
                    // Page 1 replaces the list, so results of an earlier keyword disappear; later
                    // pages append.
                    if (page == 1) {
                        adapter.setUsers(result);
                    } else {
                        adapter.addUsers(result);
                    }
                    // The page moves on before the size check, so after a short last page it
                    // points past the end; only a reset sets it back. Example: 23 results give 10,
                    // 10 and 3, leaving page at 4.
                    ++page;
                    // Fewer than 10 results marks the last page: the empty state if no rows exist
                    // at all, otherwise the no-more-data footer.
                    if (result.size() < 10) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // An unsuccessful response or a null result leaves page unchanged, so the next
                    // load more asks for the same page again.
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg) {
                refreshLayout.setRefreshing(false);
                // A failed first page clears rows left from the previous keyword before showing
                // the error view.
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
