/*
 * Shows a paged list of notices for the signed-in user in a swipe-to-refresh endless list,
 * fetching 15 per page from one of two endpoints picked by getNoticeType(). initViews attaches the
 * adapter, starts the first load and hooks pull-to-refresh and load-more, and both of them go
 * through loadNotices. The shared page and request fields tie these calls together: each load
 * cancels any request still running, and only a successful reply advances page. After the first
 * page-1 load, each later page-1 success posts an IntValue event on the default EventBus.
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
import com.pritatra.dreamlive.data.entity.common.NoticeCommentInfo;
import com.pritatra.dreamlive.data.entity.common.NoticeCommentResponse;
import com.pritatra.dreamlive.data.event.IntValue;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.mine.adapter.NoticeCommentAdapter;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_list)
public class NoticeCommentFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout_Live)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView_Live)
    private EndlessRecyclerView recyclerView;

    private NoticeCommentAdapter adapter;

    /**
     * The next page to request, starting at 1. Pull-to-refresh resets it to 1 and only a
     * successful reply advances it, so a failed load-more asks for the same page again.
     */
    private int page = 1;

    /**
     * Stays true until the first successful page-1 load, which keeps that load from posting the
     * IntValue event; later refreshes do post it.
     */
    private boolean firstLoad = true;

    /**
     * The most recent notice request, kept so a newer load or the fragment's destruction can
     * cancel it.
     */
    private BaseRequest request;

    public static NoticeCommentFragment newInstance() {
        return new NoticeCommentFragment();
    }

    // 1 lists comment notices, anything else lists mention notices
    protected int getNoticeType() {
        return 1;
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
        adapter = new NoticeCommentAdapter(getActivity(), getNoticeType());
        recyclerView.setAdapter(adapter);

        loadNotices();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging starts over at page 1 and the list's load-more state is reset; the rows
                // are not cleared here but replaced when page 1 arrives in onSuccess.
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
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // An unfinished load is cancelled first, so only the newest one moves page.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        // Type 1 selects the comment-notice endpoint and any other value selects the
        // mention-notice endpoint.
        String api = getNoticeType() == 1 ? "https://api.server.example/v1/api/sns/getCommentNoticeList" : "https://api.server.example/v1/api/sns/getAitNoticeList";
        // Asks for 15 items of the current page; the full-page check below relies on the same 15.
        request = CommonApi.getNoticeComments(api, userInfo.getUserId(), userInfo.getToken(), page, 15, "0", new ResponseCallback<NoticeCommentResponse>() {
            @Override
            public void onSuccess(NoticeCommentResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<NoticeCommentInfo> comments = response.getResult();
                    // Page 1 replaces the adapter's content, and any later page is appended to it.
                    if (page == 1) {
                        adapter.setComments(comments);

                        // Skipped on the very first load; a later page-1 success posts 2 for the
                        // comment list and 3 for the other list.
                        if (!firstLoad) {
                            if (getNoticeType() == 1) {
                                EventBus.getDefault().post(new IntValue(2));
                            } else {
                                EventBus.getDefault().post(new IntValue(3));
                            }
                        }

                        if (firstLoad) {
                            firstLoad = false;
                        }
                    } else {
                        adapter.addComments(comments);
                    }

                    // Advanced only here, so the next load-more asks for the page after the one
                    // just shown.
                    page++;

                    // A full page of 15 keeps load-more open, while a shorter page ends paging,
                    // showing the empty view if the adapter holds nothing. For example, 15 and
                    // then 7 items leaves 22 rows and ends with noMoreData.
                    if (comments != null && comments.size() >= 15) {
                        recyclerView.loadMoreComplete();
                    } else {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    }
                } else {
                    // A reply without success or without a result is treated as a failed load, and
                    // the server's message is shown.
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                // On page 1 a failure empties the list and shows the error view; on a later page
                // the loaded rows stay and only the load-more footer reports the failure.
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
