/*
 * Shows article search results in pages of ten for a keyword that arrives as a TextValue event on
 * the EventBus. Each new keyword resets to page 1 and searches again. A pull to refresh repeats
 * the search, or shows the empty view when no keyword is set. Loading follows the same pattern as
 * ArticleFragment: one page counter and one in-flight request shared by every trigger,
 * registration on the bus in onCreate, and cleanup in onDestroy.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfoResponse;
import com.pritatra.dreamlive.data.event.RefreshArticleEvent;
import com.pritatra.dreamlive.data.event.TextValue;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.circle.adapter.CircleRecommendAdapter;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_live_list)
public class ArticleSearchFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout_Live)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView_Live)
    private EndlessRecyclerView recyclerView;
    private CircleRecommendAdapter adapter;
    private BaseRequest request;
    private int page = 1;
    /**
     * Holds the current search text. It stays null until the first TextValue event, so the list
     * starts with no search.
     */
    private String keyword;

    /**
     * Takes no arguments, since the keyword only comes through events.
     */
    public static ArticleSearchFragment newInstance() {
        return new ArticleSearchFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextValue event) {
        // Each TextValue event replaces the keyword and starts the results over from the first
        // page.
        keyword = event.getText();
        page = 1;
        // Before the view is created the keyword is only kept, for a later pull to refresh.
        if (recyclerView != null) {
            recyclerView.reset();
            loadArticles();
        }
    }

    /**
     * Restarts the current search at page 1 with the stored keyword.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshArticle(RefreshArticleEvent event) {
        page = 1;
        recyclerView.reset();
        loadArticles();
    }

    private void initView() {
        // Builds the adapter with false, where the user's own article list passes true.
        adapter = new CircleRecommendAdapter(getActivity(), false);
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no keyword, the spinner stops at once and the results are cleared to the
                // empty view, without any request.
                if(TextUtils.isEmpty(keyword)) {
                    refreshLayout.setRefreshing(false);
                    adapter.clearArticles();
                    recyclerView.showEmpty();
                } else {
                    page = 1;
                    recyclerView.reset();
                    loadArticles();
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadArticles();
            }
        });
        // Puts the list in its no-more-data state, with an empty message, before any search has
        // run.
        recyclerView.noMoreData("");
    }

    private void loadArticles() {
        if(request != null && !request.isFinished()) {
            request.cancel();
        }
        // Sends the keyword as it is. The page size of 10 is also the threshold the end test below
        // compares against.
        request = CircleApi.searchThemeList(page, 10, keyword, new ResponseCallback<ArticleInfoResponse>() {
            @Override
            public void onSuccess(ArticleInfoResponse response) {
                refreshLayout.setRefreshing(false);
                if(response.isSuccessfull() && response.getResult() != null) {
                    List<ArticleInfo> articles = response.getResult();
                    if(page == 1) {
                        adapter.setArticles(articles);
                    } else {
                        adapter.appendArticles(articles);
                    }
                    page++;
                    // Fewer than ten results ends paging. If the adapter holds nothing at all
                    // after this page, the empty view shows instead of the end marker.
                    if(articles == null || articles.size() < 10) {
                        if(adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String message) {
                refreshLayout.setRefreshing(false);
                // When the first page fails on the network, earlier results are cleared and the
                // error view is shown. On later pages only the footer reports the failure.
                if(page == 1) {
                    adapter.clearArticles();
                    recyclerView.showError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }
        });
    }
}
