/*
 * Lists one user's articles in pages of ten, with pull to refresh and load more on scroll. The
 * user id arrives through the newInstance arguments and is carried across recreation in the saved
 * state. The first load, a pull, a scroll and a RefreshArticleEvent from the EventBus all go
 * through loadArticles, and they share one page counter and one in-flight request. Callers reset
 * page to 1 and the list before a fresh load. The fragment registers on the bus in onCreate, and
 * onDestroy unregisters it and cancels an unfinished request.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfoResponse;
import com.pritatra.dreamlive.data.event.RefreshArticleEvent;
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
public class ArticleFragment extends BaseFragment {
    @ViewInject(R.id.SwipteRefreshLayout_Live)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView_Live)
    private EndlessRecyclerView recyclerView;
    private CircleRecommendAdapter adapter;
    private BaseRequest request;
    /**
     * Holds the 1-based number of the next page to fetch. It moves only after a successful load,
     * so a failed page is asked for again on the next scroll.
     */
    private int page = 1;
    private String userId;

    /**
     * Stores the user id under "userId", the same key onSaveInstanceState uses, so both reads in
     * onViewCreated find it.
     */
    public static ArticleFragment newInstance(String userId) {
        ArticleFragment fragment = new ArticleFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            userId = bundle.getString("userId");
        }
        // A saved state overrides the arguments with the value written in onSaveInstanceState.
        if(savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
        }
        initView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    /**
     * Runs on the main thread because it touches the list views. Any posted RefreshArticleEvent
     * restarts the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshArticle(RefreshArticleEvent event) {
        page = 1;
        recyclerView.reset();
        loadArticles();
    }

    private void initView() {
        adapter = new CircleRecommendAdapter(getActivity(), true);
        recyclerView.setAdapter(adapter);

        // The first load starts right after the adapter is set and before the listeners are
        // attached.
        loadArticles();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                recyclerView.reset();
                loadArticles();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadArticles();
            }
        });
    }

    private void loadArticles() {
        // An unfinished load is cancelled first, so only the newest one moves page.
        if(request != null && !request.isFinished()) {
            request.cancel();
        }
        request = CircleApi.getUserThemeList(page, 10, userId, new ResponseCallback<ArticleInfoResponse>() {
            @Override
            public void onSuccess(ArticleInfoResponse response) {
                refreshLayout.setRefreshing(false);
                if(response.isSuccessfull() && response.getResult() != null) {
                    List<ArticleInfo> articles = response.getResult();
                    // Page 1 replaces the list and later pages are appended. Page is read here
                    // before the increment below, so it still refers to the page just fetched.
                    if(page == 1) {
                        adapter.setArticles(articles);
                    } else {
                        adapter.appendArticles(articles);
                    }
                    page++;
                    // A page shorter than ten ends paging. For example, with 23 articles pages 1
                    // and 2 bring 10 each and page 3 brings 3, so the list shows no more data. If
                    // page 1 brings 0, the adapter is empty and the empty view shows instead.
                    if(articles.size() < 10) {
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
                // When the first page fails on the network, the old items are cleared and the
                // error view is shown. For later pages the loaded items stay and only the
                // load-more footer reports the failure.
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
