package com.pritatra.dreamlive.ui.live;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.live.GetHottestLiveRecommendResponse;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryResponse;
import com.pritatra.dreamlive.data.entity.live.LiveListResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.live.adapter.LiveListAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The live tab: the hottest recommendation with the notice list as its header, then the live
 * rooms page by page. When the rooms run out the feed goes on with the newest replays.
 */
@ContentView(R.layout.fragment_live_main_tab)
public class LiveMainTabFragment extends BaseFragment {

    public static LiveMainTabFragment newInstance() {
        return new LiveMainTabFragment();
    }

    @ViewInject(R.id.SwipteRefreshLayout_Live)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Live)
    private EndlessRecyclerView recyclerView;

    private LiveListAdapter adapter;
    private BaseRequest recommendRequest;
    private BaseRequest listRequest;
    /**
     * The next page to request. It counts from 1 for live rooms and again from 1 for replays.
     */
    private int page = 1;
    /**
     * Set once a live page comes back short; from then on pages are replays.
     */
    private boolean showingReplays = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new LiveListAdapter(getActivity());
        adapter.setRecommendHeader(true);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadList();
            }
        });
        // The first load runs as soon as the view exists, without a swipe.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests still running are cancelled when the fragment is destroyed.
        if (recommendRequest != null && !recommendRequest.isFinished()) {
            recommendRequest.cancel();
        }
        if (listRequest != null && !listRequest.isFinished()) {
            listRequest.cancel();
        }
    }

    private void refresh() {
        // page and showingReplays are reset before loadList, which picks its branch and page from
        // them.
        page = 1;
        showingReplays = false;
        recyclerView.reset();
        loadRecommend();
        loadList();
    }

    /**
     * A failed recommendation leaves the header as it was.
     */
    private void loadRecommend() {
        // A new recommendation request replaces one that is still running.
        if (recommendRequest != null && !recommendRequest.isFinished()) {
            recommendRequest.cancel();
        }
        recommendRequest = LiveApi.getHottestLiveRecommend(new ResponseCallback<GetHottestLiveRecommendResponse>() {
            @Override
            public void onSuccess(GetHottestLiveRecommendResponse response) {
                if (response.isSuccessfull() && response.getResult() != null) {
                    adapter.setRecommendInfo(response.getResult());
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg) {
            }
        });
    }

    /**
     * Only one page request runs at a time. The first live page replaces the old feed.
     */
    private void loadList() {
        if (listRequest != null && !listRequest.isFinished()) {
            listRequest.cancel();
        }
        if (showingReplays) {
            // Sort 2 is the newest first, from every module.
            listRequest = LiveApi.getVodList(2, 0, null, null, page, 10, new ResponseCallback<LiveHistoryResponse>() {
                @Override
                public void onSuccess(LiveHistoryResponse response) {
                    if (response.isSuccessfull()) {
                        adapter.addHistoryList(response.getResult());
                        onPageLoaded(response.getResult());
                    } else {
                        onPageFailed(response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String msg) {
                    onPageFailed(null);
                }
            });
        } else {
            UserInfo user = UserSession.getInstance().getUserInfo();
            // A signed-out user sends a null id and token.
            listRequest = LiveApi.getLiveList(user != null ? user.getUserId() : null, user != null ? user.getToken() : null,
                    0, page, 10, new ResponseCallback<LiveListResponse>() {
                @Override
                public void onSuccess(LiveListResponse response) {
                    if (response.isSuccessfull()) {
                        // The old feed is cleared only when the first live page arrives, so it
                        // stays on screen while the refresh runs. Replay pages never clear; they
                        // are appended after the live rooms.
                        if (page == 1) {
                            adapter.clearItems();
                        }
                        adapter.addLiveList(response.getResult());
                        onPageLoaded(response.getResult());
                    } else {
                        onPageFailed(response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String msg) {
                    onPageFailed(null);
                }
            });
        }
    }

    /**
     * A full page of 10 means more may follow. A short live page switches to the replays from
     * their first page; a short replay page ends the feed.
     */
    private void onPageLoaded(List<?> list) {
        refreshLayout.setRefreshing(false);
        // A null list counts as short. With 25 live rooms, pages 1 and 2 are full and page becomes
        // 3. Page 3 holds 5, so the feed switches to replay page 1.
        if (list != null && list.size() >= 10) {
            page++;
            recyclerView.loadMoreComplete();
        } else if (!showingReplays) {
            showingReplays = true;
            page = 1;
            // The first replay page is fetched at once, not on the next scroll.
            loadList();
        } else {
            recyclerView.noMoreData();
        }
    }

    /**
     * Shows the server's message on the footer, or the default failure text for a null one.
     */
    private void onPageFailed(String msg) {
        // Both outcomes stop the refresh spinner, so a failed swipe does not keep spinning.
        refreshLayout.setRefreshing(false);
        recyclerView.loadMoreFailed(msg);
    }
}
