/*
 * Shows one circle comment together with its child replies, fetched from the server ten at a time.
 * The comment comes from the launching intent or from saved state and is handed to CommentAdapter.
 * Paging is driven by the shared `page` field: each successful fetch advances it, while
 * pull-to-refresh and CommentPublishedEvent set it back to 1. Deleting a reply goes through a
 * confirm dialog, then the API call, then a posted CommentPublishedEvent, which makes this
 * screen's own subscriber reload the list. The activity stays registered on EventBus from onCreate
 * to onDestroy.
 */
package com.pritatra.dreamlive.ui.circle;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.circle.ArticleChildCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleChildCommentResponse;
import com.pritatra.dreamlive.data.entity.circle.ArticleCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.CommentReplyInfo;
import com.pritatra.dreamlive.data.event.CommentPublishedEvent;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.circle.adapter.CommentAdapter;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_comment_detail)
public class CircleCommentDetailActivity extends BaseActivity {

    @ViewInject(R.id.SwipteRefreshLayout_Comment)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView_Comment)
    private EndlessRecyclerView commentList;

    private CommentAdapter adapter;

    private BaseRequest request;
    private ArticleCommentInfo commentInfo;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra takes priority, and saved state is only read when the intent does not
        // carry the comment.
        commentInfo = getIntent().getParcelableExtra("comment_info");
        if (savedInstanceState != null && commentInfo == null) {
            commentInfo = savedInstanceState.getParcelable("comment_info");
        }
        // This registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("comment_info", commentInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Only the most recent list request is kept, and it is cancelled if it has not finished
        // yet.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        adapter.release();
    }

    @Event(R.id.RelativeLayout_Comment)
    private void onClick(View v) {
        if(v.getId() == R.id.RelativeLayout_Comment){
            //回复评论
            boolean isLogin = UserSession.getInstance().isLoggedIn();
            // A user who is not logged in is sent to the account screen instead of the reply
            // editor.
            if (!isLogin) {
                ActivityNavigator.startAccountActivity(this);
                return;
            }
            // The reply editor is opened aimed at the id of the comment shown on this screen.
            ActivityNavigator.startCircleCommentEdit(this,new CommentReplyInfo(2,null,null,commentInfo.getCommentId()));
        }
    }

    /**
     * Posted after a reply is published or a reply is deleted. The adapter is cleared and paging
     * restarts at page 1, so the list is rebuilt from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshChildComment(CommentPublishedEvent event) {
        adapter.clearChildComments();
        page = 1;
        // The endless list's state is reset along with the page, so load-more can fire again after
        // an earlier noMoreData.
        commentList.reset();
        loadChildComments();
    }


    private void setupViews() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new CommentAdapter(this, commentInfo);
        commentList.setAdapter(adapter);
        adapter.setDeleteListener(new CommentAdapter.OnDeleteListener() {
            @Override
            public void onDeleteComment(String commentId) {
                confirmDelete(commentId);
            }
        });
        // This first load runs with page still at its initial value of 1, so it fills the adapter
        // from scratch.
        loadChildComments();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh refetches page 1, which replaces the adapter's contents instead of
                // appending to them.
                page = 1;
                commentList.reset();
                loadChildComments();
            }
        });

        commentList.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more requests the current page, which the last successful fetch already
                // advanced.
                loadChildComments();
            }
        });
    }

    private void loadChildComments() {
        // The page size of 10 here must match the 10 in the size check below, which decides
        // whether more pages exist.
        request = CircleApi.getChildCommentList(page, 10, commentInfo.getCommentId(), new ResponseCallback<ArticleChildCommentResponse>() {

            @Override
            public void onSuccess(ArticleChildCommentResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<ArticleChildCommentInfo> comments = response.getResult();
                    if (page == 1) {
                        adapter.setChildComments(comments);
                    } else {
                        adapter.addChildComments(comments);
                    }
                    // The page advances only on a successful fetch, so after a failure the next
                    // load-more asks for the same page again.
                    page++;
                    // A short page is taken as the last one. If page 1 returns 0 items, the
                    // adapter is empty and the empty-state text is shown. If page 3 returns 4
                    // items, the plain no-more-data footer is shown.
                    if (comments.size() < 10) {
                        if (adapter.getChildCount() == 0) {
                            commentList.noMoreData("暂无子评论");
                        } else {
                            commentList.noMoreData();
                        }
                    } else {
                        commentList.loadMoreComplete();
                    }
                } else {
                    // When the server answers with an error, the load-more footer shows a failure
                    // and the server's message is toasted.
                    commentList.loadMoreFailed();
                    ToastUtil.show(CircleCommentDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                // A network failure stops the refresh spinner and marks load-more as failed,
                // without showing a toast.
                refreshLayout.setRefreshing(false);
                commentList.loadMoreFailed();
            }
        });
    }

    private void confirmDelete(final String commentId) {
        // The cancel button's listener does nothing, so cancelling only closes the dialog.
        DialogHelper.showTwoButtonDialog(this, R.string.confirm_delete, 0, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteComment(commentId);
            }
        }, R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void deleteComment(String commentId) {
        // The delete call sends the session user's id and token along with the comment id.
        UserInfo user = UserSession.getInstance().getUserInfo();
        // This progress dialog is dismissed in both the success and the failure callbacks.
        final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        CircleApi.deleteComment(user.getUserId(), user.getToken(), commentId, new ResponseCallback<BaseHttpResponse>() {

            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtil.show(CircleCommentDetailActivity.this, R.string.data_submit_success);
                    // The list is reloaded through the event rather than directly: this activity's
                    // own subscriber and the article screen beneath both handle it.
                    EventBus.getDefault().post(new CommentPublishedEvent());
                } else {
                    ToastUtil.show(CircleCommentDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMsg) {
                dialog.dismiss();
                ToastUtil.show(CircleCommentDetailActivity.this, R.string.network_err_info);
            }
        });
    }
}
