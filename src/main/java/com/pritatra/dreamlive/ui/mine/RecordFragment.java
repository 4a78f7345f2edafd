/*
 * Lists the signed-in user's own live records ten per page in a swipe-to-refresh endless list.
 * initViews resets page, attaches a new adapter, loads the first page and hooks pull-to-refresh
 * and load-more to loadRecords. Each load cancels any request still open, replaces the list on
 * page 1 or appends to it otherwise, and advances page only on success. A rejected reply only
 * marks load-more as failed, with no message shown.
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
import com.pritatra.dreamlive.data.entity.live.LiveRecordInfo;
import com.pritatra.dreamlive.data.entity.live.LiveRecordResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.mine.adapter.LiveRecordAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_list)
public class RecordFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout_Live)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView_Live)
    private EndlessRecyclerView recyclerView;

    private LiveRecordAdapter adapter;

    /**
     * The next page to request, starting at 1. It is reset on refresh and with each new view (whose
     * adapter starts empty), and advanced only on success.
     */
    private int page = 1;

    /**
     * The latest record request, kept so the next load or onDestroy can cancel it.
     */
    private BaseRequest request;

    public static RecordFragment newInstance() {
        return new RecordFragment();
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
        page = 1;
        adapter = new LiveRecordAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        loadRecords();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing goes back to page 1 and resets the list's load-more state before the
                // new load.
                page = 1;
                recyclerView.reset();
                loadRecords();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // An unfinished load is cancelled first so only the newest reply updates the list and
        // page.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }

        // Asks for ten records of the current page; the size check below uses the same ten.
        request = LiveApi.getMyLiveHistory(userInfo.getUserId(), userInfo.getToken(), page, 10, new ResponseCallback<LiveRecordResponse>() {
            @Override
            public void onSuccess(LiveRecordResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    final List<LiveRecordInfo> records = response.getResult();
                    // Page 1 replaces the records and any later page is appended.
                    if (page == 1) {
                        adapter.setRecords(records);
                    } else {
                        adapter.addRecords(records);
                    }
                    page++;
                    // Fewer than ten records ends paging: the empty view shows if nothing is
                    // loaded, otherwise the no-more footer. For example, 10 and then 4 records
                    // gives 14 rows and noMoreData.
                    if (records.size() < 10) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    // An unsuccessful reply or one without a result is treated as a failed
                    // load-more.
                    recyclerView.loadMoreFailed();
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                // On page 1 the adapter is set to null records and the error view is shown; later
                // pages keep what is loaded and only mark load-more as failed.
                if (page == 1) {
                    adapter.setRecords(null);
                    recyclerView.showError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }
        });
    }
}
