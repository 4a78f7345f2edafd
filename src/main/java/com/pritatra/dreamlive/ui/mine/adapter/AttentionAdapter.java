/*
 * Backs a RecyclerView list of users, each row showing an avatar, level, name, fan count, intro
 * and a follow button, and sends follow changes to the server. The adapter is the click listener
 * for every row's avatar and button. bindHolder stores the row position as each view's tag, and
 * onClick reads it back to find the user. The type given at construction picks both the button
 * label in bindHolder and the action in onClick. submitAttention calls ApiRequests.doFav and, on
 * success, posts an AttentionChangedEvent on the default EventBus rather than changing the list
 * itself.
 */
package com.pritatra.dreamlive.ui.mine.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.AttentionResponse;
import com.pritatra.dreamlive.data.event.AttentionChangedEvent;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.FormValidator;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.AttentionViewHolder> implements OnClickListener {

    private Context context;
    /**
     * Null until setUsers or addUsers is called, and getItemCount treats null as empty. setUsers
     * keeps the caller's list object, so clear and addUsers later modify that same list.
     */
    private List<UserInfo> users;
    /**
     * Expected to be 1 or 2, as marked in onClick and bindHolder. Any other value leaves the
     * button label unset and makes a button tap do nothing.
     */
    private int type;
    /**
     * There is no setter, so this holds for the adapter's life. That is why bindHolder can hide
     * the button without ever setting it back to VISIBLE.
     */
    private boolean showButton;
    private DisplayImageOptions imageOptions;

    public AttentionAdapter(Context context, int type, boolean showButton) {
        this.context = context;
        this.type = type;
        this.showButton = showButton;
        // Shows the default avatar for an empty URL, on failure and while loading, and caches
        // images in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle).showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    /**
     * Empties the list in place, so users stays non-null afterwards.
     */
    public void clear() {
        if (users != null) {
            users.clear();
        }
        notifyDataSetChanged();
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on the first call. A null argument only triggers a refresh.
     */
    public void addUsers(List<UserInfo> users) {
        if (this.users == null) {
            this.users = new ArrayList<>();
        }
        if (users != null) {
            this.users.addAll(users);
        }
        notifyDataSetChanged();
    }

    @Override
    public AttentionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AttentionViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public AttentionViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row is inflated without a parent view.
        View view = inflater.inflate(R.layout.list_item_attention, null);
        return new AttentionViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // The tag is the adapter position stored by the latest bindHolder, and it indexes straight
        // into users.
        int index = (int) v.getTag();
        final UserInfo user = users.get(index);
        if (v.getId() == R.id.CircleAvatarView_User) {
            ActivityNavigator.startUserInfoById(context, users.get(index).getUserId());
        } else if (v.getId() == R.id.Button_Attention) {
            // Type 1 always asks for confirmation first and then sends action 2.
            if (type == 1) {//我关注的人
                confirmCancel(user.getUserId(), 2);
            } else if (type == 2) {//关注我的人
                // isMutual 0 sends action 1 at once with no dialog. isMutual 1 goes through the
                // same confirmation as type 1, and any other value does nothing.
                if (user.getIsMutual() == 0) {
                    submitAttention(user.getUserId(), 1);
                } else if (user.getIsMutual() == 1) {
                    confirmCancel(user.getUserId(), 2);
                }
            }

        }
    }

    /**
     * Only the OK button submits the action. The cancel listener does nothing of its own.
     */
    private void confirmCancel(final String userId, final int action) {
        DialogHelper.showTwoButtonDialog(context, R.string.attent_cancel, 0, R.string.ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAttention(userId, action);
            }
        }, R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void submitAttention(String userId, int action) {
        // When the session has no user, nothing is sent and no feedback is shown. The session
        // user's id and token go with the request, and userId is the user being acted on.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null) {
            // The progress dialog is kept in a final local so both callbacks can dismiss it before
            // showing a toast.
            final Dialog dialog = DialogHelper.showProgressDialogRes(context, 0, R.string.submiting_data);
            ApiRequests.doFav(userInfo.getUserId(), userInfo.getToken(), action, userId, new ResponseCallback<AttentionResponse>() {
                @Override
                public void onSuccess(AttentionResponse response) {
                    dialog.dismiss();
                    if (response.isSuccessfull()) {
                        ToastUtil.show(context, R.string.data_submit_success);
                        // The adapter's own list is left unchanged, so button labels only change
                        // once new data reaches setUsers or addUsers.
                        EventBus.getDefault().post(new AttentionChangedEvent());
                    } else {
                        ToastUtil.show(context, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType errorType, String msg) {
                    dialog.dismiss();
                    // A generic network error string is shown whatever errorType and msg contain.
                    ToastUtil.show(context, R.string.network_err_info);
                }
            });
        }
    }

    public void bindHolder(AttentionViewHolder holder, int position) {
        final UserInfo user = users.get(position);
        // The displayed level is derived from the user's exp by FormValidator.getLevel.
        int level = FormValidator.getLevel(user.getExp());
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView, imageOptions);
        holder.levelView.setText(String.valueOf(level));
        holder.nameView.setText(user.getNickName());
        holder.countView.setText(String.valueOf(user.getFansCounts()));
        holder.signView.setText(user.getIntro());
        int isMutual = user.getIsMutual();
        // Label mapping: for type 1, isMutual 0 gives attented and 1 gives reciprocal_attention.
        // For type 2, isMutual 0 gives attention and 1 gives attented.
        if (type == 1) {//我关注的人
            if (isMutual == 0) {
                holder.attentionButton.setText(R.string.attented);
            } else if (isMutual == 1) {
                holder.attentionButton.setText(R.string.reciprocal_attention);
            }
        } else if (type == 2) {//关注我的人
            if (isMutual == 0) {
                holder.attentionButton.setText(R.string.attention);
            } else if (isMutual == 1) {
                holder.attentionButton.setText(R.string.attented);
            }
        }

        if (showButton) {
            holder.attentionButton.setEnabled(true);
        } else {
            holder.attentionButton.setVisibility(View.GONE);
        }
        holder.avatarView.setOnClickListener(this);
        holder.attentionButton.setOnClickListener(this);
        // Tags are reset on every bind, so a recycled view always carries the position it
        // currently shows.
        holder.avatarView.setTag(position);
        holder.attentionButton.setTag(position);
    }

    /**
     * <p>自定义{@link RecyclerView.ViewHolder}
     */
    static class AttentionViewHolder extends RecyclerView.ViewHolder {

        private CircleAvatarView avatarView;
        private TextView levelView;
        private TextView nameView;
        private TextView countView;
        private TextView signView;
        private Button attentionButton;

        public AttentionViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            levelView = (TextView) itemView.findViewById(R.id.TextView_Level);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            countView = (TextView) itemView.findViewById(R.id.TextView_Count);
            signView = (TextView) itemView.findViewById(R.id.TextView_Sign);
            attentionButton = (Button) itemView.findViewById(R.id.Button_Attention);
        }
    }

}
