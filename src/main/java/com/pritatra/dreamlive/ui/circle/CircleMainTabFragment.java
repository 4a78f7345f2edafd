/*
 * Shows the circle home tab, a list of adverts, modules and recommended articles. bindEvents
 * starts AdvLoadTask, which fetches the adverts and then the module list in the background; only
 * when both succeed does onPostExecute call setupList, which builds the CircleHomeAdapter from
 * them and then loads the recommended articles. After that, pull-to-refresh and
 * RefreshArticleEvent reload only the articles, while the error view's retry reruns the whole
 * advert and module load.
 */
package com.pritatra.dreamlive.ui.circle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.api.CommonApi;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfoResponse;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfo;
import com.pritatra.dreamlive.data.entity.circle.ModuleListResponse;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.pritatra.dreamlive.data.entity.common.AdvResponse;
import com.pritatra.dreamlive.data.event.RefreshArticleEvent;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.circle.adapter.CircleHomeAdapter;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_circle_main_tab)
public class CircleMainTabFragment extends BaseFragment {

    public static CircleMainTabFragment newInstance() {
        CircleMainTabFragment fragment = new CircleMainTabFragment();
        return fragment;
    }

    @ViewInject(R.id.SwipteRefreshLayout_Recommend)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Recommend)
    private RecyclerView recyclerView;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    @ViewInject(R.id.ImageButton_Circle_Search)
    private View searchButton;

    private CircleHomeAdapter adapter;

    /**
     * Holds only the recommended-articles request; onDestroy cancels it if it is unfinished.
     */
    private BaseRequest request;

    /**
     * Both lists are written by AdvLoadTask on its background thread and read by setupList after
     * onPostExecute.
     */
    private List<AdvInfo> advList;
    private List<ModuleInfo> moduleList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, from onCreate to onDestroy, not just while
        // its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindEvents();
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
     * Before setupList has created the adapter this loads nothing; setupList loads the articles.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshArticle(RefreshArticleEvent event) {
        loadArticles();
    }

    private void bindEvents() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startLiveSearchActivity(getActivity());
            }
        });
        // The first load of adverts and modules starts here; the error view's retry runs the same
        // load again.
        loadAdvAndModules();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAdvAndModules();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadArticles();
            }
        });
    }

    private void loadAdvAndModules() {
        new AdvLoadTask().execute();
    }

    /**
     * Runs only after a successful AdvLoadTask; each run builds a new adapter, so a retry rebuilds
     * the list with the newest adverts and modules.
     */
    private void setupList() {
        adapter = new CircleHomeAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setAdverts(advList);
        adapter.setModules(moduleList);
        loadArticles();
    }

    /**
     * Any in-flight article request is cancelled first so a slower earlier reply cannot overwrite
     * a newer one. With no list built yet (adverts and modules not loaded) there is nothing to fill.
     */
    private void loadArticles() {
        if (adapter == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        request = CircleApi.getRecommendThemeList(new ResponseCallback<ArticleInfoResponse>() {
            @Override
            public void onSuccess(ArticleInfoResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<ArticleInfo> articles = response.getResult();
                    // Each refresh hands the whole new article list to the adapter.
                    adapter.setArticles(articles);
                } else {
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String error) {
                refreshLayout.setRefreshing(false);
                ToastUtil.show(getActivity(), R.string.network_err_info);
            }
        });
    }

    /**
     * Takes no input and reports no progress; its AdvResponse result is non-null only when both
     * adverts and modules were fetched successfully.
     */
    class AdvLoadTask extends AsyncTask<String, Void, AdvResponse> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.showLoading();
        }

        @Override
        protected AdvResponse doInBackground(String... params) {
            // Both calls return their responses directly, so they run one after the other on the
            // background thread: adverts with argument 2, then modules as page 1 of size 50.
            AdvResponse advResponse = CommonApi.fetchAdvertisements(2);
            ModuleListResponse moduleResponse = CircleApi.fetchModuleList(1, 50);
            // Any null or failed reply turns the result into null, e.g. good adverts with a failed
            // module call still show the error view; advList may already be set in that case.
            if (advResponse != null && advResponse.isSuccessfull()) {
                advList = advResponse.getResult();
                if (moduleResponse != null && moduleResponse.isSuccessfull()) {
                    moduleList = moduleResponse.getResult();
                } else {
                    advResponse = null;
                }
            } else {
                advResponse = null;
            }
            return advResponse;
        }

        @Override
        protected void onPostExecute(AdvResponse result) {
            super.onPostExecute(result);
            loadingView.hide();
            // A null result shows the error view, whose retry runs the task again.
            if (result == null) {
                loadingView.showError();
            } else if (result.isSuccessfull()) {
                setupList();
            } else {
                ToastUtil.show(getActivity(), result.getMsg());
            }
        }
    }
}
