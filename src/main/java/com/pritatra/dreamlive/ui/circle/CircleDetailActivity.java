/*
 * Shows one circle article with its comments, loaded a page at a time, and handles every action a
 * reader or the author can take on it. onCreate takes the article id from the intent or from saved
 * state and registers for events, and initListeners starts loadArticle. On success, showArticle
 * builds a fresh ArticleDetailAdapter and loadComments fills it with pages of 10, advancing the
 * shared page counter. The fields page, sortType and request are shared by the article and comment
 * loads, so both loadArticle and reloadComments set page back to 1 before fetching. Award,
 * collect, delete and report actions each call CircleApi or ConsumeApi behind a progress dialog,
 * and those that change the article reload it, either directly or through an EventBus event this
 * activity also receives.
 */
package com.pritatra.dreamlive.ui.circle;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.data.UserDataHelper;
import com.pritatra.dreamlive.data.db.ArticleReadInfo;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.circle.ArticleCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleCommentResponse;
import com.pritatra.dreamlive.data.entity.circle.ArticleDetail;
import com.pritatra.dreamlive.data.entity.circle.ArticleDetailResponse;
import com.pritatra.dreamlive.data.entity.circle.AwardInfo;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.circle.CommentReplyInfo;
import com.pritatra.dreamlive.data.event.CommentPublishedEvent;
import com.pritatra.dreamlive.data.event.RefreshArticleEvent;
import com.pritatra.dreamlive.data.event.RefreshCollectEvent;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.circle.adapter.ArticleDetailAdapter;
import com.pritatra.dreamlive.ui.circle.dialog.CommentFunDialog;
import com.pritatra.dreamlive.ui.circle.dialog.GratuityDialog;
import com.pritatra.dreamlive.ui.circle.dialog.ManageArticleDialog;
import com.pritatra.dreamlive.ui.circle.dialog.ScanArticleDialog;
import com.pritatra.dreamlive.ui.circle.dialog.ShareDialog;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ShareUtil;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.SpecialLoadingView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_circle_detail)
public class CircleDetailActivity extends BaseActivity {

    @ViewInject(R.id.SwipteRefreshLayout_Detail)
    private SwipeRefreshLayout swipeRefresh;

    @ViewInject(R.id.RecyclerView_Comment)
    private EndlessRecyclerView commentList;

    @ViewInject(R.id.RelativeLayout_Comment)
    private RelativeLayout commentBar;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Holds only the comment-page request; loadArticle and loadComments cancel it if it is
     * unfinished before starting a new fetch.
     */
    private BaseRequest request;

    private ArticleDetailAdapter adapter;

    /**
     * Key for every article, comment, collect, delete and report call here, and for the local
     * ArticleReadInfo row.
     */
    private String articleId;
    /**
     * Null until the first successful getTheme reply; the more-button click checks it, and the
     * menus, share text and award all read the author, title and collection id from it.
     */
    private ArticleDetail article;
    /**
     * Next comment page to ask for, starting at 1; set to 1 by loadArticle and reloadComments and
     * increased after each successful page, e.g. after pages 1 and 2 have loaded it holds 3.
     */
    private int page = 1;
    /**
     * Sent both to the adapter as its view mode and to getCommentList; onOwnerClick toggles it
     * between 1 and 2, and it outlives loadArticle because showArticle builds each new adapter
     * with the current value.
     */
    private int sortType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        articleId = getIntent().getStringExtra("article_id");
        // On recreation the saved id replaces the intent extra; both use the key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            articleId = savedInstanceState.getString("article_id");
        }
        // Registered before initListeners starts the first load, and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("article_id", articleId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        // adapter stays null if the article never loaded successfully, hence the check.
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Reloads the whole article rather than only the comment list, so both the article data and
     * comment page 1 are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshComment(CommentPublishedEvent event) {
        loadArticle();
    }

    /**
     * collectArticle and uncollectArticle post this event, and this activity receives it too; the
     * reload brings the new collection id, so showGuestMenu offers the right choice next time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventRefreshCollect(RefreshCollectEvent event) {
        loadArticle();
    }

    /**
     * Used by pull-to-refresh and by the sort toggle; it keeps the current article and adapter,
     * resets the endless list's load-more state and fetches page 1, which loadComments then writes
     * with setCommentList instead of appending.
     */
    private void reloadComments() {
        page = 1;
        commentList.reset();
        loadComments(sortType);
    }

    private void initListeners() {
        // The toolbar back button finishes the activity; pull-to-refresh reloads only the
        // comments, while the loading view's error retry repeats the full article load.
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadArticle();
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadArticle();
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadComments();
            }
        });
        // Load-more uses the current page field, so it continues after the last page that
        // succeeded; after a failure page is unchanged and the next attempt asks for the same
        // page.
        commentList.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(sortType);
            }
        });
    }

    /**
     * Every full reload resets page to 1, drops a comment page still in flight and, on success,
     * builds a new adapter in showArticle, so comments are fetched again from the first page.
     * Collect, award and comment-delete results and the refresh events all funnel through here.
     */
    private void loadArticle() {
        loadingView.showLoading();
        page = 1;
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        // Guests send a null user id.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        CircleApi.getTheme(userInfo != null ? userInfo.getUserId() : null, articleId, new ResponseCallback<ArticleDetailResponse>() {
            @Override
            public void onSuccess(ArticleDetailResponse response) {
                loadingView.hide();
                // The comment bar is shown once the server answers at all, even when the reply
                // reports an error and the article is not shown.
                commentBar.setVisibility(View.VISIBLE);
                if (response.isSuccessfull() && response.getResult() != null) {
                    article = response.getResult();
                    // Marks the article as read locally: a row is saved only when none exists for
                    // this theme_id, so opening the article again adds no duplicate.
                    List<ArticleReadInfo> readList = ArticleReadInfo.find(ArticleReadInfo.class, "theme_id = ?", articleId);
                    Logger.d("ReadList", "ReadList = " + readList.toString());
                    if (readList.isEmpty()) {
                        ArticleReadInfo info = new ArticleReadInfo(articleId);
                        info.save();
                    }
                    showArticle();
                } else {
                    ToastUtil.show(CircleDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String error) {
                loadingView.showError();
            }
        });
    }

    /**
     * Replaces the adapter instead of updating it, so the comment list, view mode and listener
     * start over from the current article and sortType; the old adapter is released first.
     */
    private void showArticle() {
        if (adapter != null) {
            adapter.release();
        }
        adapter = new ArticleDetailAdapter(this, sortType);
        commentList.setAdapter(adapter);
        adapter.setArticle(article);
        adapter.setListener(new ArticleDetailAdapter.CommentActionListener() {
            @Override
            public void onOwnerClick() {
                // Flips 1 to 2 and any other value to 1, tells the current adapter the new mode,
                // then fetches page 1 in the new order.
                if (sortType == 1) {
                    sortType = 2;
                } else {
                    sortType = 1;
                }
                adapter.setViewMode(sortType);
                reloadComments();
            }

            @Override
            public void onAwardClick() {
                showGratuityDialog();
            }

            // The adapter decides which comment offers report and which offers delete; both open
            // CommentFunDialog, report with function type 2 and delete with type 1.
            @Override
            public void onReportComment(String commentId) {
                showCommentMenu(2, commentId);
            }

            @Override
            public void onDeleteComment(String commentId) {
                showCommentMenu(1, commentId);
            }
        });
        // page was already set to 1 by loadArticle, so this fetches the first page into the new
        // adapter.
        loadComments(sortType);
    }

    /**
     * The parameter hides the field of the same name; every caller passes the field, so the value
     * sent is the one current at call time.
     */
    private void loadComments(int sortType) {
        // Only the latest comment request is kept for cancellation in onDestroy; the article
        // request is not stored there. An earlier page still in flight is cancelled first, so a
        // refresh cannot take a late later page for page one.
        if (request != null && !request.isFinished()) {
            request.cancel();
        }
        request = CircleApi.getCommentList(page, 10, articleId, sortType, new ResponseCallback<ArticleCommentResponse>() {
            @Override
            public void onSuccess(ArticleCommentResponse response) {
                // The pull-to-refresh spinner is stopped on every outcome, success, error reply or
                // failure.
                swipeRefresh.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    List<ArticleCommentInfo> commentList = response.getResult();
                    // page still holds the number just requested: 1 replaces the list, any higher
                    // page appends to it.
                    if (page == 1) {
                        adapter.setCommentList(commentList);
                    } else {
                        adapter.addCommentList(commentList);
                    }
                    page++;
                    // A page shorter than the 10 requested ends paging: e.g. a first page of 4
                    // comments leaves page at 2 and calls noMoreData, while a full page of 10
                    // allows another load-more. When the adapter then holds no comments at all,
                    // the empty-state text is shown instead.
                    if (commentList.size() < 10) {
                        if (adapter.getCommentCount() == 0) {
                            CircleDetailActivity.this.commentList.noMoreData("暂无评论");
                        } else {
                            CircleDetailActivity.this.commentList.noMoreData();
                        }
                    } else {
                        CircleDetailActivity.this.commentList.loadMoreComplete();
                    }
                } else {
                    // page is not advanced on an error reply or a failure, so the next load-more
                    // asks for the same page again.
                    CircleDetailActivity.this.commentList.loadMoreFailed();
                    ToastUtil.show(CircleDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String error) {
                swipeRefresh.setRefreshing(false);
                CircleDetailActivity.this.commentList.loadMoreFailed();
            }
        });
    }

    /**
     * Clicks on the comment bar and on the more button both arrive here.
     */
    @Event({R.id.RelativeLayout_Comment, R.id.ImageButton_More})
    private void onClick(View view) {
        if (view.getId() == R.id.ImageButton_More) {
            // Nothing happens until the article has loaded; the author of the article gets the
            // manage menu, everyone else (guests included) the guest menu.
            if (article != null) {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                if (userInfo != null && userInfo.getUserId().equals(article.getAuthor().getUserId())) {
                    showOwnerMenu();
                } else {
                    showGuestMenu();
                }
            }
        } else if (view.getId() == R.id.RelativeLayout_Comment) {
            // Guests are sent to the account screen; signed-in users open the editor with a
            // CommentReplyInfo that carries type 1 and only the article id, and the editor's
            // publish result comes back as CommentPublishedEvent.
            if (!UserSession.getInstance().isLoggedIn()) {
                ActivityNavigator.startAccountActivity(this);
            } else {
                CommentReplyInfo commentInfo = new CommentReplyInfo(1, articleId, null, null);
                ActivityNavigator.startCircleCommentEdit(this, commentInfo);
            }
        }
    }

    /**
     * Manage menu for the author: share or delete the article.
     */
    private void showOwnerMenu() {
        ManageArticleDialog dialog = new ManageArticleDialog(this);
        dialog.setListener(new ManageArticleDialog.ManageArticleListener() {
            @Override
            public void shareClick() {
                shareArticle();
            }

            @Override
            public void deleteClick() {
                deleteArticle();
            }
        });
        dialog.show();
    }

    private void deleteArticle() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        // On success it posts RefreshArticleEvent, which CircleMainTabFragment reloads its article
        // list on, and then closes this screen.
        CircleApi.deleteTheme(userInfo.getUserId(), userInfo.getToken(), articleId, new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                progressDialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtil.show(CircleDetailActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new RefreshArticleEvent());
                    finish();
                } else {
                    ToastUtil.show(CircleDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String error) {
                progressDialog.dismiss();
                ToastUtil.show(CircleDetailActivity.this, R.string.network_err_info);
            }
        });
    }

    private void showGuestMenu() {
        // Chooses what the menu's collect entry does: 2 (leading to uncollectArticle) only when
        // the user is logged in and the article already has a collection id, otherwise 1 (leading
        // to collectArticle).
        int collectionFunction = 1;
        if (UserSession.getInstance().isLoggedIn() && !StringUtil.isEmpty(article.getCollectionId())) {
            collectionFunction = 2;
        }
        // The choice is fixed when the menu opens, so collect acts on the state seen at that
        // moment.
        final int finalType = collectionFunction;
        ScanArticleDialog dialog = new ScanArticleDialog(this, collectionFunction);
        dialog.setListener(new ScanArticleDialog.ScanArticleListener() {
            @Override
            public void shareClick() {
                shareArticle();
            }

            @Override
            public void collectClick() {
                collect(finalType);
            }

            @Override
            public void reportClick() {
                // Reporting the article itself uses report type 1 with the article id; comments
                // are reported with type 2.
                reportComment(1, articleId);
            }
        });
        dialog.show();
    }

    private void collect(int type) {
        // Login is checked again here because guests can open the guest menu.
        if (!UserSession.getInstance().isLoggedIn()) {
            ActivityNavigator.startAccountActivity(this);
        } else {
            if (type == 1) {
                collectArticle();
            } else {
                uncollectArticle();
            }
        }
    }

    /**
     * Success does not change article locally; the RefreshCollectEvent it posts comes back to this
     * activity and reloads the article, which brings the new collection id.
     */
    private void collectArticle() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        CircleApi.addThemeToCollection(userInfo.getUserId(), userInfo.getToken(), articleId, new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                progressDialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtil.show(CircleDetailActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new RefreshCollectEvent());
                } else {
                    ToastUtil.show(CircleDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String error) {
                progressDialog.dismiss();
                ToastUtil.show(CircleDetailActivity.this, R.string.network_err_info);
            }
        });
    }

    private void uncollectArticle() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        // Removes the collection by the id stored on the loaded article, not by the article id.
        CircleApi.cancelCollection(userInfo.getUserId(), userInfo.getToken(), article.getCollectionId(), new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                progressDialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtil.show(CircleDetailActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new RefreshCollectEvent());
                } else {
                    ToastUtil.show(CircleDetailActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String error) {
                progressDialog.dismiss();
                ToastUtil.show(CircleDetailActivity.this, R.string.network_err_info);
            }
        });
    }

    private void shareArticle() {
        // One share text, built from the author's nickname, goes to every target; all targets but
        // the moments one also get the app name as title.
        final String content = String.format("%s在梦幻星TV发表了文章，点击阅读", article.getAuthor().getNickName());
        ShareDialog dialog = new ShareDialog(this);
        dialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void shareQQClick() {
                ShareUtil.shareToQQ(CircleDetailActivity.this, getString(R.string.app_name), content);
            }

            @Override
            public void shareQQCircleClick() {
                ShareUtil.shareToQZone(CircleDetailActivity.this, getString(R.string.app_name), content);
            }

            @Override
            public void shareWXClick() {
                ShareUtil.shareToWeChat(CircleDetailActivity.this, getString(R.string.app_name), content);
            }

            @Override
            public void shareWXCircleClick() {
                ShareUtil.shareToWeChatMoments(CircleDetailActivity.this, content);
            }

            @Override
            public void shareWBClick() {
                ShareUtil.shareToWeibo(CircleDetailActivity.this, getString(R.string.app_name), content);
            }
        });
        dialog.show();
    }

    /**
     * Guests go to the account screen; others see their star balance cast to int for display, e.g.
     * a balance of 12.8 shows as 12.
     */
    private void showGratuityDialog() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            ActivityNavigator.startAccountActivity(this);
        } else {
            final GratuityDialog gratuityDialog = new GratuityDialog(this, String.valueOf((int) userInfo.getStars()), true);
            gratuityDialog.setListener(new GratuityDialog.GratuityListener() {
                @Override
                public void gratuityClick() {
                    // Checked at confirm time: the author cannot award their own article, and an
                    // empty amount is rejected; in both cases the dialog stays open, and it is
                    // dismissed only after awardAuthor starts.
                    UserInfo ui = UserSession.getInstance().getUserInfo();
                    if (ui.getUserId().equals(article.getAuthor().getUserId())) {
                        ToastUtil.show(CircleDetailActivity.this, R.string.cannot_award_self);
                    } else {
                        String amount = gratuityDialog.getSelectedAmount();
                        if (TextUtils.isEmpty(amount)) {
                            ToastUtil.show(CircleDetailActivity.this, R.string.content_not_null);
                        } else {
                            awardAuthor(amount);
                            gratuityDialog.dismiss();
                        }
                    }
                }
            });
            gratuityDialog.show();
        }
    }

    private void awardAuthor(String amountString) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        double amount;
        try {
            // The amount is parsed as a double, e.g. "10" becomes 10.0; a string that does not
            // parse shows the validation message and sends nothing.
            amount = Double.parseDouble(amountString);
        } catch (NumberFormatException e) {
            ToastUtil.show(this, R.string.gratuity_validate);
            return;
        }
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
        UserInfo authorInfo = article.getAuthor();
        // Sends giver and author ids and nicknames, the article's theme id and title, a fixed type
        // 3 and the amount.
        ConsumeApi.giveAward(userInfo.getUserId(), userInfo.getToken(), userInfo.getNickName(), authorInfo.getUserId(), authorInfo.getNickName(), article.getThemeId(),
                article.getTitle(), 3, amount, new ResponseCallback<AwardResponse>() {
                    @Override
                    public void onSuccess(AwardResponse response) {
                        progressDialog.dismiss();
                        if (response.isSuccessfull() && response.getResult() != null) {
                            ToastUtil.show(CircleDetailActivity.this, "打赏成功");
                            AwardInfo info = response.getResult();
                            // The returned balance and exp update the stored user data, and the
                            // article is reloaded.
                            UserDataHelper.updateStarsAndExp(info.getBalance(), info.getExp());
                            loadArticle();
                        } else {
                            ToastUtil.show(CircleDetailActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType type, String error) {
                        progressDialog.dismiss();
                        ToastUtil.show(CircleDetailActivity.this, R.string.network_err_info);
                    }
                });
    }

    /**
     * functionType decides which action CommentFunDialog shows (1 for delete, 2 for report); both
     * callbacks use the comment id captured here.
     */
    private void showCommentMenu(int functionType, final String commentId) {
        CommentFunDialog dialog = new CommentFunDialog(this, functionType);
        dialog.setListener(new CommentFunDialog.CommentFunListener() {
            @Override
            public void deleteClick() {
                deleteComment(commentId);
            }

            @Override
            public void reportClick() {
                reportComment(2, commentId);
            }
        });
        dialog.show();
    }

    private void deleteComment(String commentId) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            ActivityNavigator.startAccountActivity(this);
        } else {
            final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
            CircleApi.deleteComment(userInfo.getUserId(), userInfo.getToken(), commentId, new ResponseCallback<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    progressDialog.dismiss();
                    if (response.isSuccessfull()) {
                        ToastUtil.show(CircleDetailActivity.this, R.string.data_submit_success);
                        // A deleted comment disappears through a full loadArticle, which rebuilds
                        // the adapter and fetches comment page 1 again.
                        loadArticle();
                    } else {
                        ToastUtil.show(CircleDetailActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String error) {
                    progressDialog.dismiss();
                    ToastUtil.show(CircleDetailActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    /**
     * type 1 reports the article from the guest menu and type 2 a comment from the comment menu,
     * with referId as the matching id; success only shows a toast and nothing is reloaded.
     */
    private void reportComment(int type, String referId) {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo == null) {
            ActivityNavigator.startAccountActivity(this);
        } else {
            final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
            CircleApi.reportContent(userInfo.getUserId(), userInfo.getToken(), type, referId, new ResponseCallback<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse response) {
                    progressDialog.dismiss();
                    if (response.isSuccessfull()) {
                        ToastUtil.show(CircleDetailActivity.this, R.string.data_submit_success);
                    } else {
                        ToastUtil.show(CircleDetailActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String error) {
                    progressDialog.dismiss();
                    ToastUtil.show(CircleDetailActivity.this, R.string.network_err_info);
                }
            });
        }
    }
}
