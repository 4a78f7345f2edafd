/*
 * Shows a popularity ranking fifteen entries per page. Pulling refreshes from page 1, and reaching
 * the end of the list fetches the next page. One request is kept at a time and cancelled on a
 * newer load or on destroy. When nothing has loaded at all, a separate empty image is shown and
 * the list's end text is set to an empty string.
 */
package com.pritatra.dreamlive.ui.circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.data.entity.circle.RankInfo;
import com.pritatra.dreamlive.data.entity.circle.RankResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.circle.adapter.RankAdapter;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_rank_lisk)
public class RankListActivity extends BaseActivity {

    @ViewInject(R.id.SwipteRefreshLayout_Rank)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Rank)
    private EndlessRecyclerView recyclerView;

    @ViewInject(R.id.ImageView_Rank_Empty)
    private ImageView emptyView;

    private RankAdapter adapter;
    private BaseRequest request;

    /**
     * Next page number; it advances only on a successful reply.
     */
    private int page = 1;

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
        adapter = new RankAdapter(this);
        recyclerView.setAdapter(adapter);
        loadRanks();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                recyclerView.reset();
                loadRanks();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRanks();
            }
        });
    }

    private void loadRanks() {
        // The empty image is hidden at the start of every load and shown again only if the result
        // leaves the adapter empty.
        emptyView.setVisibility(View.INVISIBLE);
        // An earlier request is cancelled first, so a late reply cannot land on the wrong page. The
        // page size is 15 here, not 10, and it must match the short-page check below.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        request = CircleApi.getPopularityHonorRoll(page, 15, 1, new ResponseCallback<RankResponse>() {
            @Override
            public void onSuccess(RankResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<RankInfo> rankInfos = response.getResult();
                    if(page == 1) {
                        adapter.setRanks(rankInfos);
                    }else {
                        adapter.appendRanks(rankInfos);
                    }
                    page++;
                    // A null or short list ends paging. With 12 items, say, 12 < 15, so no further
                    // pages are requested.
                    if(rankInfos == null || rankInfos.size() < 15) {
                        // Zero here means no ranks have been loaded on any page.
                        if(adapter.getRankCount() == 0) {
                            recyclerView.noMoreData("");
                            emptyView.setVisibility(View.VISIBLE);
                        }else {
                            recyclerView.noMoreData();
                        }
                    }else {
                        recyclerView.loadMoreComplete();
                    }
                }else {
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(RankListActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                // A failed page leaves page unchanged, so the next load-more retries the same
                // page.
                recyclerView.loadMoreFailed();
            }
        });
    }

}
