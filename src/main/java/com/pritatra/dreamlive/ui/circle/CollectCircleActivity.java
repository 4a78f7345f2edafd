/*
 * Lists the signed-in user's collected articles ten per page. Pull-to-refresh restarts at page 1,
 * and reaching the end of the list fetches the next page. The adapter is built once in initViews.
 * One request is kept at a time, cancelled when a new page is asked for or the screen is
 * destroyed. A failed first page clears the list and shows the error state, while a failed later
 * page only marks load-more as failed.
 */
package com.pritatra.dreamlive.ui.circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.CollectArticleInfo;
import com.pritatra.dreamlive.data.entity.circle.CollectArticleResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.circle.adapter.CollectArticleAdapter;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_collect_circle)
public class CollectCircleActivity extends BaseActivity {

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView recyclerView;

    private BaseRequest request;
    private CollectArticleAdapter adapter;

    /**
     * Next page to fetch; it advances only after a successful reply.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new CollectArticleAdapter(this);
        recyclerView.setAdapter(adapter);
        // The first load runs with page at 1, before the listeners are attached.
        loadCollectedArticles();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                recyclerView.reset();
                loadCollectedArticles();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadCollectedArticles();
            }
        });
    }

    private void loadCollectedArticles() {
        // Cancelling the earlier page keeps a late reply from writing into the list out of order.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        // The session's user id and token are read again for every page. userInfo is used
        // directly, so this screen expects a signed-in session.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        request = CircleApi.getCollectionList(userInfo.getUserId(), userInfo.getToken(), page, 10, new ResponseCallback<CollectArticleResponse>() {
            @Override
            public void onSuccess(CollectArticleResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<CollectArticleInfo> articles = response.getResult();
                    if (page == 1) {
                        adapter.setArticles(articles);
                    } else {
                        adapter.appendArticles(articles);
                    }
                    page++;
                    // A short page ends paging. If the adapter holds nothing, e.g. page 1 returned
                    // 0 items, the empty state shows; otherwise the list shows that there is no
                    // more data.
                    if (articles.size() < 10) {
                        if (adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        }else {
                            recyclerView.noMoreData();
                        }
                    }else {
                        recyclerView.loadMoreComplete();
                    }
                }else {
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(CollectCircleActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                // page is not advanced on failure, so a value of 1 here means the first page
                // failed.
                if (page == 1) {
                    adapter.clearArticles();
                    recyclerView.showError();
                }else {
                    recyclerView.loadMoreFailed();
                }
            }
        });
    }
}
