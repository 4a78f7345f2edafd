/*
 * Runs the shows tab: it searches recorded shows matching the keyword, 10 per page, and shows them
 * through ShowAdapter. The keyword arrives as a TextValue event, and a pull to refresh with a
 * keyword reloads page 1. Unlike the anchor tab, it sends the user's token, and it moves to the
 * next page only after a full page. Only the latest request is kept; starting a new one cancels
 * the previous one.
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
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryResponse;
import com.pritatra.dreamlive.data.event.SearchRefreshEvent;
import com.pritatra.dreamlive.data.event.TextValue;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_list)
public class SearchShowFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout_Live)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Live)
    private EndlessRecyclerView recyclerView;

    private ShowAdapter adapter;

    private BaseRequest request;

    private String keyword;
    private int page = 1;

    public static SearchShowFragment newInstance() {
        return new SearchShowFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so a keyword posted before the view exists is
        // stored for a later refresh.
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


    private void initViews() {
        adapter = new ShowAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no keyword, a refresh stops the spinner and shows the empty state without
                // any request.
                if (TextUtils.isEmpty(keyword)) {
                    refreshLayout.setRefreshing(false);
                    adapter.clear();
                    recyclerView.showEmpty();
                } else {
                    page = 1;
                    recyclerView.reset();
                    loadData();
                    // Posted on every refresh with a keyword, after this tab's own reload has
                    // started.
                    EventBus.getDefault().post(new SearchRefreshEvent());
                }
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData();
            }
        });
        // Starts in the no-more-data state with empty text until a search resets the list.
        recyclerView.noMoreData("");
    }

    private void loadData() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        String userId = userInfo != null ? userInfo.getUserId() : null;
        // When signed out, both the user id and the token are sent as null.
        String token = userInfo != null ? userInfo.getToken() : null;
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        request = LiveApi.searchVods(userId, token, keyword, page, 10, new ResponseCallback<LiveHistoryResponse>() {
            @Override
            public void onSuccess(LiveHistoryResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<LiveHistoryInfo> items = response.getResult();
                    // On page 1 the old rows are cleared before the new ones are appended, so a
                    // new keyword replaces the list; later pages only append.
                    if(page==1) {
                        refreshLayout.setRefreshing(false);
                        adapter.clear();
                    }
                    adapter.addItems(items);
                    // The page moves on only after a full page of 10. Example: 10 items on page 1
                    // set page to 2. A page of 4, an empty page or a null result ends the list and
                    // leaves page unchanged.
                    if (items != null && !items.isEmpty() && items.size() >= 10) {
                        page++;
                        recyclerView.loadMoreComplete();
                    } else {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    }
                } else {
                    // A failed response shows the server message in the load-more footer; page is
                    // unchanged, so a retry asks for the same page.
                    recyclerView.loadMoreFailed(response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg) {
                refreshLayout.setRefreshing(false);
                // A network failure on the first page clears stale rows and shows the error view;
                // later pages only mark load more as failed.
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
