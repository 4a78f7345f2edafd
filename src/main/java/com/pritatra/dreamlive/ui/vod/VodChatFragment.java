/*
 * Pages through a replay's comments and lets the user add, delete or report them. The replay
 * travels in the fragment arguments under "vod"; onViewCreated wires the list and input bar only
 * when it is present. loadComments and reloadComments share pageIndex, and only one list request
 * is held in listRequest at a time: it is cancelled before a new load and when the view is
 * destroyed. Sending, deleting and reporting each read the login from UserSession and open the
 * account screen instead when nobody is logged in. A successful send or delete reloads the list
 * from its first page.
 */
package com.pritatra.dreamlive.ui.vod;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.live.AddCommentResponse;
import com.pritatra.dreamlive.data.entity.live.VodCommentInfo;
import com.pritatra.dreamlive.data.entity.live.VodCommentListResponse;
import com.pritatra.dreamlive.data.entity.live.VodDetailInfo;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.circle.dialog.CommentFunDialog;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.chat.ChatInputView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论: the comments on a replay, page by page, with the input bar to add one. A tap on a comment
 * offers to delete it when it is the user's own and to report it otherwise.
 */
@ContentView(R.layout.fragment_vod_chat)
public class VodChatFragment extends BaseFragment implements ChatInputView.ChatSendListener
{
    @ViewInject(R.id.ChatInputView_Vod_Comment)
    private ChatInputView chatInputView;
    @ViewInject(R.id.RecyclerView_Vod_Comment)
    private EndlessRecyclerView commentRecyclerView;

    private VodDetailInfo vodInfo;
    private CommentAdapter commentAdapter;
    /**
     * The pending comment-list request, kept so it can be cancelled; the add, delete and report
     * requests are not tracked here.
     */
    private BaseRequest listRequest;
    /**
     * The next page to request. It starts at 1 and advances only after a full page arrives, so a
     * failed load asks for the same page again.
     */
    private int pageIndex = 1;

    /**
     * isLive is false from the play screen's pager, and a replay's comments do not depend on it.
     */
    public static VodChatFragment newInstance(VodDetailInfo vodInfo, boolean isLive)
    {
        VodChatFragment fragment = new VodChatFragment();
        Bundle bundle = new Bundle();
        // Only the replay goes into the arguments, so the fragment can be recreated from them; the
        // isLive flag is dropped.
        bundle.putParcelable("vod", vodInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Relies on newInstance having set the arguments; a fragment created any other way has
        // none and fails here.
        vodInfo = bundle.getParcelable("vod");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Without a replay nothing is set up: the list stays empty and the input bar has no send
        // listener.
        if(vodInfo != null)
        {
            commentAdapter = new CommentAdapter();
            commentRecyclerView.setAdapter(commentAdapter);
            commentRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener()
            {
                @Override
                public void onLoadMore()
                {
                    // Each load-more asks for the page held in pageIndex at that moment.
                    loadComments();
                }
            });
            // Replays take no gifts, so the bar keeps only text and emoji.
            chatInputView.findViewById(R.id.ImageView_Chat_Gift).setVisibility(View.GONE);
            // Sending routes to onSendText below, which needs a logged-in user.
            chatInputView.setOnChatSendListener(this);
            loadComments();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Cancelling stops a late response from updating the list after its views are gone.
        if(listRequest != null && !listRequest.isFinished())
        {
            listRequest.cancel();
        }
    }

    private void reloadComments()
    {
        // Going back to page 1 makes the next response replace the list instead of appending to
        // it.
        pageIndex = 1;
        commentRecyclerView.reset();
        loadComments();
    }

    /**
     * Page 1 replaces the list and later pages append; a page of fewer than 10 ends the paging.
     */
    private void loadComments()
    {
        // A new load supersedes the pending one, so after a reload during paging only the
        // first-page response is applied.
        if(listRequest != null && !listRequest.isFinished())
        {
            listRequest.cancel();
        }
        // The page size of 10 must match the full-page test in onSuccess; changing one without the
        // other breaks the end-of-list detection.
        listRequest = LiveApi.getVodComments(vodInfo.getMediaId(), pageIndex, 10, new ResponseCallback<VodCommentListResponse>()
        {
            @Override
            public void onSuccess(VodCommentListResponse response)
            {
                if(response.isSuccessfull())
                {
                    List<VodCommentInfo> list = response.getResult();
                    // pageIndex is read when the response arrives, which is why reloadComments
                    // resets it before loading.
                    if(pageIndex == 1)
                    {
                        commentAdapter.comments.clear();
                    }
                    if(list != null)
                    {
                        commentAdapter.comments.addAll(list);
                    }
                    commentAdapter.notifyDataSetChanged();
                    // A page of 10 moves pageIndex on and allows another load; a page of 7 ends
                    // paging. When the total is exactly 10, page 2 comes back empty and, with 10
                    // rows shown, ends in noMoreData. An empty first page ends in showEmpty.
                    if(list != null && list.size() >= 10)
                    {
                        pageIndex++;
                        commentRecyclerView.loadMoreComplete();
                    }
                    else if(commentAdapter.getItemCount() == 0)
                    {
                        commentRecyclerView.showEmpty();
                    }
                    else
                    {
                        commentRecyclerView.noMoreData();
                    }
                }
                else
                {
                    // A response the server marks unsuccessful keeps the current rows and shows
                    // its message as a load-more failure.
                    commentRecyclerView.loadMoreFailed(response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg)
            {
                // The full error view appears only when nothing has been shown yet; otherwise the
                // rows already loaded stay and only load-more reports the failure.
                if(pageIndex == 1 && commentAdapter.getItemCount() == 0)
                {
                    commentRecyclerView.showError();
                }
                else
                {
                    commentRecyclerView.loadMoreFailed();
                }
            }
        });
    }

    @Override
    public void onSendText(String message)
    {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Without a session the comment is not sent and the account screen opens instead.
        if(userInfo == null)
        {
            ActivityNavigator.startAccountActivity(getActivity());
            return;
        }
        // The progress dialog is dismissed in both callbacks, whatever the outcome.
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(getActivity(), 0, R.string.submiting_data);
        LiveApi.addVodComment(userInfo.getUserId(), userInfo.getToken(), vodInfo.getMediaId(), message, new ResponseCallback<AddCommentResponse>()
        {
            @Override
            public void onSuccess(AddCommentResponse response)
            {
                progressDialog.dismiss();
                if(response.isSuccessfull())
                {
                    // The new comment is not inserted locally; the whole list is fetched again
                    // from page 1.
                    reloadComments();
                }
                else
                {
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg)
            {
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), R.string.network_err_info);
            }
        });
    }

    @Override
    public void onGiftClicked()
    {
        // Not reachable: the gift button is hidden in onViewCreated.
    }

    /**
     * Deletes the user's own comment (then reloads the list) or reports someone else's.
     */
    private void submitCommentAction(final boolean delete, String commentId)
    {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if(userInfo == null)
        {
            ActivityNavigator.startAccountActivity(getActivity());
            return;
        }
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(getActivity(), 0, R.string.submiting_data);
        // One callback serves both actions; the delete flag it captures decides whether the list
        // is reloaded.
        ResponseCallback<BaseHttpResponse> callback = new ResponseCallback<BaseHttpResponse>()
        {
            @Override
            public void onSuccess(BaseHttpResponse response)
            {
                progressDialog.dismiss();
                if(response.isSuccessfull())
                {
                    ToastUtil.show(getActivity(), R.string.data_submit_success);
                    // A report leaves the list as it is, and only a delete changes the rows.
                    if(delete)
                    {
                        reloadComments();
                    }
                }
                else
                {
                    ToastUtil.show(getActivity(), response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg)
            {
                progressDialog.dismiss();
                ToastUtil.show(getActivity(), R.string.network_err_info);
            }
        };
        if(delete)
        {
            LiveApi.deleteVodComment(userInfo.getUserId(), userInfo.getToken(), commentId, callback);
        }
        else
        {
            LiveApi.reportVodComment(userInfo.getUserId(), userInfo.getToken(), commentId, callback);
        }
    }

    class CommentViewHolder extends RecyclerView.ViewHolder
    {
        CircleAvatarView avatarView;
        TextView nameText;
        TextView timeText;
        TextView contentText;

        CommentViewHolder(View itemView)
        {
            super(itemView);
            avatarView = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_Comment_User);
            nameText = (TextView) itemView.findViewById(R.id.TextView_Comment_Name);
            timeText = (TextView) itemView.findViewById(R.id.TextView_Comment_Time);
            contentText = (TextView) itemView.findViewById(R.id.TextView_Comment_Content);
        }
    }

    /**
     * Rows and avatars carry their comment as the view tag.
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentViewHolder> implements View.OnClickListener
    {
        /**
         * Read and written directly by loadComments, which then calls notifyDataSetChanged.
         */
        List<VodCommentInfo> comments = new ArrayList<VodCommentInfo>();
        /**
         * The default avatar shows while loading, for an empty URI and when loading fails.
         */
        private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .build();

        @Override
        public int getItemCount()
        {
            return comments.size();
        }

        @Override
        public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            CommentViewHolder holder = new CommentViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.list_item_vod_comment, parent, false));
            // The row and its avatar share the adapter as listener; onClick tells them apart by
            // view id.
            holder.itemView.setOnClickListener(this);
            holder.avatarView.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(CommentViewHolder holder, int position)
        {
            VodCommentInfo comment = comments.get(position);
            UserInfo user = comment.getUser();
            ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView, avatarOptions);
            holder.nameText.setText(user.getNickName());
            holder.timeText.setText(DateUtil.formatRelativeTime(comment.getCreateTime()));
            holder.contentText.setText(comment.getContent());
            // The tags are set on every bind, so a recycled holder always carries the comment it
            // now shows.
            holder.itemView.setTag(comment);
            holder.avatarView.setTag(comment);
        }

        @Override
        public void onClick(View v)
        {
            final VodCommentInfo comment = (VodCommentInfo) v.getTag();
            // Opening the author's profile needs no login, unlike the comment actions below.
            if(v.getId() == R.id.CircleAvatarView_Comment_User)
            {
                ActivityNavigator.startUserInfoById(getActivity(), comment.getUser().getUserId());
                return;
            }
            UserInfo me = UserSession.getInstance().getUserInfo();
            // Without a session the action dialog is not shown and the account screen opens
            // instead.
            if(me == null)
            {
                ActivityNavigator.startAccountActivity(getActivity());
                return;
            }
            // Type 1 offers delete, anything else report.
            final boolean own = me.getUserId().equals(comment.getUser().getUserId());
            CommentFunDialog dialog = new CommentFunDialog(getActivity(), own ? 1 : 2);
            // Both callbacks are supplied, but the dialog type chosen above decides which action
            // the user is offered.
            dialog.setListener(new CommentFunDialog.CommentFunListener()
            {
                @Override
                public void deleteClick()
                {
                    submitCommentAction(true, comment.getCommentId());
                }

                @Override
                public void reportClick()
                {
                    submitCommentAction(false, comment.getCommentId());
                }
            });
            dialog.show();
        }
    }
}
