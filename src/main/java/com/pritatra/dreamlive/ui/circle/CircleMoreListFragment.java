package com.pritatra.dreamlive.ui.circle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.RadioGroup;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfoResponse;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.circle.adapter.CircleRecommendAdapter;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Paged article list for one module, sortable by newest or hottest.
 */
@ContentView(R.layout.fragment_playback_list)
public class CircleMoreListFragment extends BaseFragment
{
    @ViewInject(R.id.SwipteRefreshLayout_Vod)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Vod)
    private EndlessRecyclerView recyclerView;

    private CircleRecommendAdapter adapter;

    private BaseRequest request;
    private String moduleId;
    /**
     * Page numbers start at 1; page 1 replaces the list, later pages append.
     */
    private int page = 1;
    private int sortType = 1;

    public static CircleMoreListFragment newInstance(String moduleId)
    {
        CircleMoreListFragment fragment = new CircleMoreListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("moduleId", moduleId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The shared layout also holds the replay list's sort tabs, which this list does not use.
        view.findViewById(R.id.RadioGroup_SortTabs).setVisibility(View.GONE);

        Bundle args = getArguments();
        if (args != null)
        {
            moduleId = args.getString("moduleId");
        }
        // Saved state overrides the argument value when both are present.
        if (savedInstanceState != null)
        {
            moduleId = savedInstanceState.getString("moduleId");
        }
        setupViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("moduleId", moduleId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (request != null && !request.isFinished())
        {
            request.cancel();
        }
    }

    private void setupViews()
    {
        adapter = new CircleRecommendAdapter(getActivity(), false);
        recyclerView.setAdapter(adapter);
        // First page loads as soon as the views are set up.
        loadArticles();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Pull to refresh restarts at page 1 but keeps old rows until the new page
                // replaces them.
                page = 1;
                recyclerView.reset();
                loadArticles();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener()
        {
            @Override
            public void onLoadMore()
            {
                loadArticles();
            }
        });
    }

    private void refresh()
    {
        // Changing sort clears rows at once so items from the other order are not shown meanwhile.
        adapter.clearArticles();
        page = 1;
        recyclerView.reset();
        loadArticles();
    }

    private void loadArticles()
    {
        // Only one request runs at a time; a newer load cancels the pending one.
        if (request != null && !request.isFinished())
        {
            request.cancel();
        }
        // Pages are requested 10 at a time; the short-page check below relies on that size.
        request = CircleApi.getArticleList(page, 10, moduleId, sortType, "", new ResponseCallback<ArticleInfoResponse>()
        {
            @Override
            public void onFailure(ErrorType errorType, String msg)
            {
                request = null;
                refreshLayout.setRefreshing(false);

                // A failed first page clears the list; a failed later page keeps loaded rows.
                if (page == 1)
                {
                    adapter.clearArticles();
                    recyclerView.showError();
                } else
                {
                    recyclerView.loadMoreFailed();
                }
            }

            @Override
            public void onSuccess(ArticleInfoResponse result)
            {
                request = null;
                refreshLayout.setRefreshing(false);

                if (result.isSuccessfull() && result.getResult() != null)
                {
                    List<ArticleInfo> articles = result.getResult();
                    if (page == 1)
                    {
                        adapter.setArticles(articles);
                    } else
                    {
                        adapter.appendArticles(articles);
                    }
                    // Advances only on success, so a failed load retries the same page.
                    page++;
                    // A short page means there is nothing more to load
                    if (articles.size() < 10)
                    {
                        // Zero items in total shows the empty state; otherwise the list ends with
                        // no more to load.
                        if (adapter.getItemCount() == 0)
                            recyclerView.showEmpty();
                        else
                            recyclerView.noMoreData();
                    } else
                    {
                        recyclerView.loadMoreComplete();
                    }
                } else
                {
                    // A delivered but unsuccessful or empty response shows the server message.
                    recyclerView.loadMoreFailed(result.getMsg());
                }
            }
        });
    }

    @Event(value = R.id.RadioGroup_Circle_More, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup radioGroup, int id)
    {
        if (id == R.id.RadioButton_Newest)
        {
            // Sort type 1 is newest and 2 is hottest; each switch reloads from page 1.
            sortType = 1;
            refresh();
        } else if (id == R.id.RadioButton_Hottest)
        {
            sortType = 2;
            refresh();
        }
    }
}
