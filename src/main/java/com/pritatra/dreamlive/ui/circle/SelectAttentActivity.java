/*
 * Lets the user pick from the accounts they follow, searchable by keyword, and returns the picked
 * nicknames to the caller as one string. Pages of ten are fetched for the signed-in user's id and
 * the current keyword. A search clears the list and restarts at page 1, while pull-to-refresh and
 * load-more reuse the keyword. One request is live at a time and is cancelled on a newer load or
 * on destroy. Submitting with nothing selected only shows a toast.
 */
package com.pritatra.dreamlive.ui.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.AttentionFansResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.circle.adapter.SelectAttentAdapter;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_attent)
public class SelectAttentActivity extends BaseActivity {

    @ViewInject(R.id.EditText_Search_Content)
    private EditText searchEdit;

    @ViewInject(R.id.SwipteRefreshLayout_Attention)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Attention)
    private EndlessRecyclerView recyclerView;

    private SelectAttentAdapter adapter;

    private BaseRequest request;

    /**
     * Search text sent with each page. It is null until the first search and is kept for later
     * refreshes and pages.
     */
    private String keyword;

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
    protected void onDestroy() {
        super.onDestroy();
        if(request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    @Event({R.id.TextView_Submit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.TextView_Submit:
                submitSelection();
                break;
        }
    }

    private void submitSelection() {
        // Nicknames that the adapter reports as selected, in the adapter's order.
        List<String> selectedNickes = adapter.getSelectedNicks();
        if(selectedNickes.isEmpty()) {
            ToastUtil.show(this, "请选择好友");
        }else {
            // Each nick becomes "@nick " with a trailing space, so picks a and b give "@a @b ".
            StringBuilder resultBuilder = new StringBuilder();
            for(String nick : selectedNickes) {
                resultBuilder.append("@").append(nick).append(" ");
            }
            Intent data = new Intent();
            data.putExtra("name_list", resultBuilder.toString());
            // The caller receives the string under name_list with RESULT_OK. Leaving through the
            // toolbar finishes without setting a result here.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new SelectAttentAdapter(this);
        recyclerView.setAdapter(adapter);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyword is captured when the search key is pressed, so later edits that
                    // are not submitted do not affect refreshes or later pages.
                    keyword = searchEdit.getText().toString();
                    AppUtils.hideKeyboard(SelectAttentActivity.this);
                    // Clearing before the request empties the list at once, since the search
                    // starts a new result set.
                    adapter.clearUsers();
                    page = 1;
                    recyclerView.reset();
                    loadAttentions();
                    return true;
                }
                return false;
            }
        });
        // The first load runs with a null keyword.
        loadAttentions();
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                recyclerView.reset();
                loadAttentions();
            }
        });
        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadAttentions();
            }
        });
    }

    private void loadAttentions() {
        if(request != null && !request.isFinished()) {
            request.cancel();
        }
        // The user id is read straight from the session, so this screen expects a signed-in user.
        request = ApiRequests.getAttentionList(UserSession.getInstance().getUserInfo().getUserId(), page, 10, keyword, new ResponseCallback<AttentionFansResponse>() {
            @Override
            public void onSuccess(AttentionFansResponse response) {
                refreshLayout.setRefreshing(false);
                if(response.isSuccessfull() && response.getResult() != null) {
                    List<UserInfo> userInfos = response.getResult();
                    if(page == 1) {
                        adapter.setUsers(userInfos);
                    }else {
                        adapter.addUsers(userInfos);
                    }
                    page++;
                    // A null or short list ends paging. If the adapter is then empty, e.g. a
                    // search with no matches, the empty state shows.
                    if(userInfos == null || userInfos.size() < 10) {
                        if(adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        }else {
                            recyclerView.noMoreData();
                        }
                    }else {
                        recyclerView.loadMoreComplete();
                    }
                }else {
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(SelectAttentActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                // page is not advanced on failure, so a value of 1 means the first page failed,
                // and the list is cleared to show the error state.
                if(page == 1) {
                    adapter.clearUsers();
                    recyclerView.showError();
                }else {
                    recyclerView.loadMoreFailed();
                }
            }
        });
    }
}
