/*
 * Shows one module's article list. On creation a background task fetches the module detail and its
 * top article list. Only when both succeed does it build the adapter, which then pages through the
 * module's articles ten at a time. Pull-to-refresh, load-more, the refresh button and reload
 * events all share the page counter, the single live request and the adapter. loadArticles does
 * nothing until the adapter exists, so setupAdapter must run first. An article-refresh event
 * rebuilds everything, starting again from the module detail.
 */
package com.pritatra.dreamlive.ui.circle;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfoResponse;
import com.pritatra.dreamlive.data.entity.circle.ModuleDetailResponse;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfo;
import com.pritatra.dreamlive.data.event.RefreshArticleEvent;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.circle.adapter.CircleModuleAdapter;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 圈子话题列表页
 */
@ContentView(R.layout.activity_circle_module)
public class CircleModuleActivity extends BaseActivity {

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    private CircleModuleAdapter articleAdapter;

    /**
     * Module key read from the launching intent, falling back to saved state; it goes into each
     * API call and to the add-article screen.
     */
    private String moduleId;

    /**
     * Both fields are filled by ModuleLoadTask in doInBackground and handed to the adapter
     * constructor in setupAdapter. articles holds the top list, not the paged list.
     */
    private ModuleInfo moduleInfo;
    private List<ArticleInfo> articles;
    /**
     * The one page request that may be in flight. It is cancelled when a newer page is asked for
     * and when the activity is destroyed.
     */
    private BaseRequest request;

    /**
     * Next page to request, starting at 1. It grows only after a successful page, so a failed page
     * is retried with the same number.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so RefreshArticleEvent reloads the screen
        // only while it lives.
        EventBus.getDefault().register(this);
        moduleId = getIntent().getStringExtra("module_id");
        // Saved state is consulted only when the intent carries no id.
        if (savedInstanceState != null) {
            if (moduleId == null) {
                moduleId = savedInstanceState.getString("module_id");
            }
        }
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("module_id", moduleId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    /**
     * Delivered on the main thread. It reloads the module detail, and setupAdapter then resets
     * page to 1 with a fresh adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshArticle(RefreshArticleEvent event) {
        loadModule();
    }

    @Event({R.id.ImageView_Add_Circle, R.id.ImageView_Refresh_Circle})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageView_Add_Circle:
                // Adding an article needs a signed-in user; otherwise the account screen opens
                // instead.
                if (!UserSession.getInstance().isLoggedIn()) {
                    ActivityNavigator.startAccountActivity(this);
                } else {
                    ActivityNavigator.startAddArticle(this, moduleId);
                }
                break;

            case R.id.ImageView_Refresh_Circle:
                // The page goes back to 1 before loading so the response replaces the list.
                // Clearing the adapter first empties the list at once, while pull-to-refresh keeps
                // the old rows until new data arrives. Nothing to refresh before the list is built.
                if (articleAdapter == null) {
                    break;
                }
                page = 1;
                recyclerView.reset();
                articleAdapter.clearArticles();
                loadArticles();
                break;
        }
    }

    private void initListeners() {
        // The first load starts before the listeners are attached. The error listener reruns the
        // whole module load, not just one page.
        loadModule();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadModule();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1 without clearing the adapter, so the old
                // rows stay until setArticles replaces them.
                page = 1;
                recyclerView.reset();
                loadArticles();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more uses the current page value, which the previous success has already
                // advanced.
                loadArticles();
            }
        });
    }

    private void loadModule() {
        new ModuleLoadTask().execute();
    }

    private void setupAdapter() {
        // Each call builds a fresh adapter, dropping any rows that earlier pages loaded.
        articleAdapter = new CircleModuleAdapter(this, moduleInfo, articles);
        recyclerView.setAdapter(articleAdapter);
        // The new adapter holds no articles yet, so its list starts again from the first page.
        page = 1;
        loadArticles();
    }

    private void loadArticles() {
        // At most one page request is live at a time. Cancelling the previous one keeps a slow
        // earlier page from landing after a newer one. Before setupAdapter there is no list to fill.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        if (articleAdapter == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Asks for ten items of the current page. On success, page 1 replaces the rows, later
        // pages append, and page advances. A short page, e.g. 7 items, tells the list there is no
        // more data, while exactly 10 lets it ask for the next page. A reply that fails or has no
        // result marks the load as failed, shows the server message and leaves page unchanged.
        request = CircleApi.getThemeList(page, 10, moduleId, new ResponseCallback<ArticleInfoResponse>() {
            @Override
            public void onSuccess(ArticleInfoResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<ArticleInfo> articles = response.getResult();
                    if (page == 1) {
                        articleAdapter.setArticles(articles);
                    } else {
                        articleAdapter.appendArticles(articles);
                    }
                    page++;
                    if (articles.size() < 10) {
                        recyclerView.noMoreData();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                } else {
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(CircleModuleActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                recyclerView.loadMoreFailed();
            }
        });
    }

    /**
     * Loads the module detail and the top article list off the UI thread. It returns the article
     * response only when both calls succeed, and null otherwise.
     */
    class ModuleLoadTask extends AsyncTask<String, Void, ArticleInfoResponse> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        @Override
        protected ArticleInfoResponse doInBackground(String... params) {
            // Both calls always run; the article response is kept only when the module call also
            // succeeded.
            ModuleDetailResponse moduleResponse = CircleApi.fetchModuleDetail(moduleId);
            ArticleInfoResponse articleResponse = CircleApi.fetchTopThemeList(moduleId);
            if (moduleResponse != null && moduleResponse.isSuccessfull()) {
                moduleInfo = moduleResponse.getResult();
                if (articleResponse == null || !articleResponse.isSuccessfull()) {
                    articleResponse = null;
                } else {
                    articles = articleResponse.getResult();
                }
            } else {
                articleResponse = null;
            }
            return articleResponse;
        }

        @Override
        protected void onPostExecute(ArticleInfoResponse response) {
            super.onPostExecute(response);
            loadingView.hide();
            // Null means either call failed, so the error view appears, and tapping it reruns
            // loadModule.
            if (response == null) {
                loadingView.showError();
            } else if (response.isSuccessfull()) {
                setupAdapter();
            } else {
                ToastUtil.show(CircleModuleActivity.this, response.getMsg());
            }
        }
    }

}
