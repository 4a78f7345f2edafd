/*
 * Shows the signed-in user's system notices in a swipe-to-refresh endless list, 15 per page.
 * initViews builds the adapter, starts the first load and hooks pull-to-refresh and load-more,
 * both of which call loadNotices with the shared page counter. Each load cancels any unfinished
 * request first, and only a successful reply advances page. Page-1 successes after the first one
 * post IntValue(1) on the default EventBus.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CommonApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.common.NoticeInfo;
import com.pritatra.dreamlive.data.entity.common.NoticeResponse;
import com.pritatra.dreamlive.data.event.IntValue;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.mine.adapter.NoticeAdapter;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_list)
public class NoticeSystemFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout_Live)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView_Live)
    private EndlessRecyclerView recyclerView;

    private NoticeAdapter adapter;

    /**
     * The next page to request, starting at 1. Pull-to-refresh resets it and only success advances
     * it, so a failed page is requested again.
     */
    private int page = 1;

    /**
     * Stays true until the first successful page-1 load, so that load posts no event.
     */
    private boolean firstLoad = true;

    /**
     * The latest notice request, kept so it can be cancelled by a newer load or in onDestroy.
     */
    private BaseRequest request;

    public static NoticeSystemFragment newInstance() {
        return new NoticeSystemFragment();
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    private void initViews() {
        adapter = new NoticeAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        loadNotices();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                recyclerView.reset();
                loadNotices();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNotices();
            }
        });
    }

    private void loadNotices() {
        // Cancelling an unfinished load first keeps two replies from both advancing page.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Fetches 15 notices of the current page; the full-page check below uses the same 15.
        request = CommonApi.getSystemNotices(userInfo.getUserId(), userInfo.getToken(), page, 15, null, new ResponseCallback<NoticeResponse>() {
            @Override
            public void onSuccess(NoticeResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<NoticeInfo> notices = response.getResult();
                    // Page 1 replaces the adapter's notices and later pages are appended.
                    if (page == 1) {
                        adapter.setNotices(notices);

                        // Only page-1 loads after the first one post IntValue(1), for example a
                        // pull-to-refresh.
                        if (!firstLoad) {
                            EventBus.getDefault().post(new IntValue(1));
                        }

                        if (firstLoad) {
                            firstLoad = false;
                        }
                    } else {
                        adapter.addNotices(notices);
                    }

                    page++;

                    // 15 or more notices keeps load-more open, while a short page stops it. If
                    // nothing has loaded at all, for example a first page of 0 items, the empty
                    // view is shown instead.
                    if (notices != null && notices.size() >= 15) {
                        recyclerView.loadMoreComplete();
                    } else {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    }
                } else {
                    // A reply that is unsuccessful or has no result marks load-more as failed and
                    // shows the server message.
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                // A first-page failure clears the list and shows the error view; later pages keep
                // their rows.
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
