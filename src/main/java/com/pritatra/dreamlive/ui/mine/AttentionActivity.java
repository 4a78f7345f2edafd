/*
 * Lists the users a given user follows, ten per page, with pull to refresh and load more. The
 * intent's "title_type" flag picks the title and is passed to the adapter, and "user_id" picks
 * whose list is loaded; both are saved and restored across recreation. The first load, a pull, a
 * scroll and an AttentionChangedEvent from the EventBus all go through loadAttentions, which
 * shares one page counter and one in-flight request. The activity registers on the bus in
 * onCreate, and onDestroy unregisters it and cancels an unfinished request.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.AttentionFansResponse;
import com.pritatra.dreamlive.data.event.AttentionChangedEvent;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.mine.adapter.AttentionAdapter;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_attention)
public class AttentionActivity extends BaseActivity {
    @ViewInject(R.id.TextView_Title)
    private TextView titleText;
    @ViewInject(R.id.SwipteRefreshLayout_Attention)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView_Attention)
    private EndlessRecyclerView recyclerView;
    private AttentionAdapter adapter;
    private BaseRequest request;
    /**
     * Read from the "title_type" extra and true when the extra is absent. It chooses between two
     * title strings and is handed to the adapter.
     */
    private boolean isMyAttention;
    private String userId;
    /**
     * Holds the 1-based number of the next page to fetch. It advances only after a successful
     * response.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        isMyAttention = getIntent().getBooleanExtra("title_type", true);
        userId = getIntent().getStringExtra("user_id");
        // A saved state overrides the intent extras, using the keys written in
        // onSaveInstanceState.
        if(savedInstanceState != null) {
            isMyAttention = savedInstanceState.getBoolean("title_type", true);
            userId = savedInstanceState.getString("user_id");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("title_type", isMyAttention);
        outState.putString("user_id", userId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(request != null && !request.isFinished()) {
            request.cancel();
        }
    }

    /**
     * Any AttentionChangedEvent reloads the list from page 1. It is delivered on the main thread
     * because it resets the list views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangedEvent event) {
        page = 1;
        recyclerView.reset();
        loadAttentions();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if(isMyAttention) {
            titleText.setText(R.string.my_attention);
        } else {
            titleText.setText(R.string.other_attention);
        }

        // The adapter receives the fixed value 1 along with the same flag that chose the title.
        adapter = new AttentionAdapter(this, 1, isMyAttention);
        recyclerView.setAdapter(adapter);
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
        // An unfinished load is cancelled first, so only the newest one moves page.
        if(request != null && !request.isFinished()) {
            request.cancel();
        }
        // Requests the list with the user id, the current page, a page size of 10 and null as the
        // fourth argument.
        request = ApiRequests.getAttentionList(userId, page, 10, null, new ResponseCallback<AttentionFansResponse>() {
            @Override
            public void onSuccess(AttentionFansResponse response) {
                refreshLayout.setRefreshing(false);
                if(response.isSuccessfull() && response.getResult() != null) {
                    List<UserInfo> users = response.getResult();
                    if(page == 1) {
                        adapter.setUsers(users);
                    } else {
                        adapter.addUsers(users);
                    }
                    page++;
                    // A full page of ten keeps load more open, and anything else, including a null
                    // list, ends it. For example, 15 users arrive as pages of 10 and 5, so the
                    // second response calls noMoreData. If page 1 brings 0 users, the adapter is
                    // empty and the empty view shows.
                    if(users != null && users.size() >= 10) {
                        recyclerView.loadMoreComplete();
                    } else {
                        if(adapter.getItemCount() == 0) {
                            recyclerView.showEmpty();
                        } else {
                            recyclerView.noMoreData();
                        }
                    }
                } else {
                    // When the server rejects the request, page stays where it was and the
                    // server's message is shown.
                    recyclerView.loadMoreFailed();
                    ToastUtil.show(AttentionActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String info) {
                refreshLayout.setRefreshing(false);
                // A network failure on the first page clears the list and shows the error view.
                // Later pages keep what is loaded and only the footer reports the failure.
                if(page == 1) {
                    adapter.clear();
                    recyclerView.showError();
                } else {
                    recyclerView.loadMoreFailed();
                }
            }
        });
    }
}
