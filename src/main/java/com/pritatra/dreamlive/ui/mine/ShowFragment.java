/*
 * Shows a user's live history ten per page beneath a header that holds an announcement text. The
 * isLive, announcement and userId arguments from newInstance are read in onViewCreated. When
 * isLive is true, the passed announcement becomes the header and editing is off; otherwise editing
 * is on and the signed-in user's announcement is fetched. The fragment stays registered on the
 * default EventBus from onCreate to onDestroy and, on the main thread, takes a TextHolder as new
 * header text and a ShowUpdatedEvent as a reason to reload from page 1. Pull-to-refresh, load-more
 * and that event all go through reloadList.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.live.AnnouncementResponse;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryResponse;
import com.pritatra.dreamlive.data.event.ShowUpdatedEvent;
import com.pritatra.dreamlive.data.event.TextHolder;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.mine.adapter.LiveHistoryAdapter;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_list)
public class ShowFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout_Live)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView_Live)
    private EndlessRecyclerView recyclerView;

    private LiveHistoryAdapter adapter;

    /**
     * Copied from the arguments in onViewCreated. isLive chooses between a read-only header with
     * the passed announcement and an editable header fetched from the server.
     */
    private boolean isLive;
    private String announcement;
    /**
     * The user whose history is listed, taken from the arguments rather than from the session.
     */
    private String userId;

    /**
     * The next history page to request, starting at 1. It is reset on refresh, edit or a new view
     * (whose adapter starts empty) and advanced only on success.
     */
    private int page = 1;

    /**
     * The latest history request, cancelled by reloadList before a new load and in onDestroy.
     */
    private BaseRequest request;

    /**
     * Packs the three values into the fragment's arguments; the keys must match the reads in
     * onViewCreated.
     */
    public static ShowFragment newInstance(boolean isLive, String announcement, String userId) {
        ShowFragment fragment = new ShowFragment();
        Bundle args = new Bundle();
        args.putBoolean("isLive", isLive);
        args.putString("announcement", announcement);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy; both handlers below use
        // adapter or recyclerView, which initViews sets up.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Bundle args = getArguments();
        isLive = args.getBoolean("isLive");
        announcement = args.getString("announcement");
        userId = args.getString("userId");
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEditAnnouncement(TextHolder event) {
        adapter.setHeaderTitle(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventEditShow(ShowUpdatedEvent event) {
        // An edited show restarts paging at page 1 with a reset list, so the next reply replaces
        // the rows instead of appending to them.
        page = 1;
        recyclerView.reset();
        reloadList();
    }

    private void initViews() {
        page = 1;
        adapter = new LiveHistoryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        if (isLive) {
            adapter.setHeaderTitle(announcement);
            adapter.setEditable(false);
        } else {
            adapter.setEditable(true);
            loadAnnouncement();
        }

        reloadList();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                recyclerView.reset();
                reloadList();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                reloadList();
            }
        });
    }

    private void loadAnnouncement() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Only a successful reply with a result changes the header; a failure leaves the header as
        // it is.
        LiveApi.getAnnouncement(userInfo.getUserId(), userInfo.getToken(), new ResponseCallback<AnnouncementResponse>() {
            @Override
            public void onSuccess(AnnouncementResponse response) {
                if (response.isSuccessfull() && response.getResult() != null) {
                    adapter.setHeaderTitle(response.getResult().getAnnouncement());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
            }
        });
    }

    private void reloadList() {
        // Cancelling an unfinished request first keeps an older reply from landing after a newer
        // one and advancing page twice.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }

        loadHistory();
    }

    private void loadHistory() {
        // Sends only userId, page and a size of ten; the size check below relies on the same ten.
        request = LiveApi.getLiveHistory(userId, page, 10, new ResponseCallback<LiveHistoryResponse>() {
            @Override
            public void onSuccess(LiveHistoryResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<LiveHistoryInfo> histories = response.getResult();
                    if (page == 1) {
                        adapter.setHistories(histories);
                    } else {
                        adapter.addHistories(histories);
                    }

                    page++;
                    // Fewer than ten items ends paging with the no-more footer and no empty view.
                    // For example, a first page of 3 items shows 3 rows and then noMoreData.
                    if (histories.size() < 10) {
                        recyclerView.noMoreData();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                // Any failure, including one on page 1, keeps the current rows and only marks
                // load-more as failed.
                refreshLayout.setRefreshing(false);
                recyclerView.loadMoreFailed();
            }
        });
    }
}
