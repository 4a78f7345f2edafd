/*
 * Shows user search results as rows with avatar, level, nickname, intro, fan count and a follow
 * toggle image. The adapter itself listens for clicks on each row's avatar and follow views.
 * onBindViewHolder stores the row position as those views' tag, and onClick reads it back to find
 * the user. An avatar tap opens that user's profile. A follow tap either opens the account screen
 * when signed out, or sends a follow or unfollow request through sendAttention. A successful
 * request posts an AttentionChangedEvent instead of changing the row, so the icon only updates
 * once a subscriber reloads the list.
 */
package com.pritatra.dreamlive.ui.live.search;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

public class AnchorAdapter extends RecyclerView.Adapter<AnchorAdapter.AnchorViewHolder> implements View.OnClickListener{
    private Context context;
    private DisplayImageOptions displayOptions;
    /**
     * Null until setUsers or addUsers is called; getItemCount and clear treat null as an empty
     * list.
     */
    private List<UserInfo> users;

    public AnchorAdapter(Context context) {
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before the first data arrives.
        return users != null ? users.size() : 0;
    }

    public void clear() {
        if (users != null) {
            users.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the passed list reference itself rather than a copy, so a later addUsers or clear
     * changes that same list object.
     */
    public void setUsers(List<UserInfo> data) {
        users = data;
        notifyDataSetChanged();
    }

    /**
     * Creates the list lazily when needed, so appending works even before setUsers; a null batch
     * adds nothing but still refreshes the view.
     */
    public void addUsers(List<UserInfo> data) {
        if (users == null) {
            users = new ArrayList<UserInfo>();
        }
        if (data != null) {
            users.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public AnchorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_search_anchor, null);
        AnchorViewHolder holder = new AnchorViewHolder(view);
        // One adapter-wide listener serves every row; it finds the row through the position tag,
        // not through the holder.
        holder.avatarView.setOnClickListener(this);
        holder.attentionView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // The tag is written in onBindViewHolder, so only views that have been bound at least once
        // can be clicked safely here.
        int position = ((Integer) v.getTag());
        final UserInfo data = users.get(position);
        if (v.getId() == R.id.CircleAvatarView_User) {
            ActivityNavigator.startUserInfoById(context, users.get(position).getUserId());
        } else if (v.getId() == R.id.ImageView_Attention) {
            UserSession session = UserSession.getInstance();
            if (!session.isLoggedIn()) {
                ActivityNavigator.startAccountActivity(context);
            } else {
                // 1 follows, 2 unfollows
                if (data.getRelationState() == 0) {
                    sendAttention(data.getUserId(), 1);
                } else {
                    sendAttention(data.getUserId(), 2);
                }
            }
        }
    }

    /**
     * Shows a progress dialog, then sends the follow action with the signed-in user's id and
     * token; both callbacks dismiss the dialog before showing a toast.
     */
    private void sendAttention(String targetUserId, int action) {
        final UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog progressDialog = DialogHelper.showProgressDialogRes(context, 0, R.string.submiting_data);
        ApiRequests.doFav(userInfo.getUserId(), userInfo.getToken(), action, targetUserId, new ResponseCallback<AttentionResponse>() {
            @Override
            public void onSuccess(AttentionResponse response) {
                progressDialog.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtil.show(context, R.string.data_submit_success);
                    // The row's relation state is not changed locally; the list shows the new
                    // state only after a subscriber reloads it, as SearchAnchorFragment does.
                    EventBus.getDefault().post(new AttentionChangedEvent());
                } else {
                    ToastUtil.show(context, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType type, String msg) {
                progressDialog.dismiss();
                ToastUtil.show(context, R.string.network_err_info);
            }
        });
    }

    @Override
    public void onBindViewHolder(AnchorViewHolder holder, int position) {
        UserInfo data = users.get(position);
        // The displayed level is computed from experience points on every bind, not stored on the
        // user.
        int level = FormValidator.getLevel(data.getExp());
        int relationState = data.getRelationState();
        ImageLoader.getInstance().displayImage(data.getAvatar(), holder.avatarView, displayOptions);
        holder.levelView.setText(String.valueOf(level));
        holder.nameView.setText(data.getNickName());
        holder.signView.setText(data.getIntro());
        holder.followersView.setText(String.valueOf(data.getFansCounts()));
        // The icon mirrors the same rule as onClick: state 0 shows the not-followed image, every
        // other state shows the followed one.
        if (relationState == 0) {
            holder.attentionView.setImageResource(R.drawable.btn_attention_no);
        } else {
            holder.attentionView.setImageResource(R.drawable.btn_attention_yes);
        }
        // Hides the follow button on the signed-in user's own row. INVISIBLE keeps the row layout
        // unchanged. When signed out, or when the row has an empty id, the button stays visible.
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(data.getUserId())
                && data.getUserId().equals(userInfo.getUserId())) {
            holder.attentionView.setVisibility(View.INVISIBLE);
        } else {
            holder.attentionView.setVisibility(View.VISIBLE);
        }

        // Holders are recycled for other positions, so the tags must be rewritten on every bind or
        // clicks would hit the wrong user.
        holder.avatarView.setTag(position);
        holder.attentionView.setTag(position);
    }

    /**
     * Looks up the row's child views once per holder so binding does not search the layout again.
     */
    static class AnchorViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView avatarView;
        private TextView levelView;
        private TextView nameView;
        private TextView signView;
        private ImageView attentionView;
        private TextView followersView;

        public AnchorViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            levelView = (TextView) itemView.findViewById(R.id.TextView_Level);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            signView = (TextView) itemView.findViewById(R.id.TextView_Sign);
            attentionView = (ImageView) itemView.findViewById(R.id.ImageView_Attention);
            followersView = (TextView) itemView.findViewById(R.id.TextView_Anchor_Followers);
        }
    }
}
