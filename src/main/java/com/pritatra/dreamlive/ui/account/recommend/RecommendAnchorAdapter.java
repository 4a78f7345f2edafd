/*
 * Shows a list of recommended users, each row with an avatar, nickname, follower count and a
 * follow toggle. setUsers marks every user as followed and redraws the list. A tap on a row's
 * button flips the mark for that row, and getFollowedUserIds later collects the ids still marked.
 * All of this shares one map keyed by list position, so the marks are only meaningful against the
 * list last passed to setUsers.
 */
package com.pritatra.dreamlive.ui.account.recommend;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter itself is the single click listener for every row's button, and each button's tag
 * carries its row position.
 */
public class RecommendAnchorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Activity activity;
    private List<UserInfo> users;
    // position -> whether the user is marked to be followed
    private Map<Integer, Boolean> attentionStates;

    private DisplayImageOptions imageOptions;

    public RecommendAnchorAdapter(Activity activity) {
        attentionStates = new HashMap<Integer, Boolean>();
        this.activity = activity;
        // The placeholder avatar is shown while loading, for an empty URI and on failure, and
        // loaded images are cached in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_un_login_avatar)
                .showImageOnFail(R.drawable.ic_un_login_avatar)
                .showImageOnLoading(R.drawable.ic_un_login_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    @Override
    public int getItemCount() {
        // Until setUsers supplies a non-null list, the list shows no rows.
        return users != null ? users.size() : 0;
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        if (this.users != null && this.users.size() > 0) {
            // Every index from 0 to size-1 is set to true, overwriting earlier entries at those
            // indices, so a newly supplied list starts fully selected.
            for (int i = 0, n = this.users.size(); i < n; i++) {
                attentionStates.put(i, true);
            }
        }
        this.notifyDataSetChanged();
    }


    public AnchorViewHolder createHolder(ViewGroup parent, int viewType){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_recommend_anchor, null);
        return new AnchorViewHolder(view);
    }

    public void bindHolder(AnchorViewHolder holder, int position){
        UserInfo user = users.get(position);
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatar, imageOptions);
        holder.nameView.setText(user.getNickName());
        // For example, 25 followers are shown as "25人关注".
        holder.fansCountView.setText(String.format("%d人关注", user.getFansCounts()));
        // Unboxing needs an entry for this position; setUsers creates one for every index of the
        // list.
        if (attentionStates.get(position)) {
            holder.attentionButton.setText(R.string.attented);
        } else {
            holder.attentionButton.setText(R.string.attention);
        }
        holder.attentionButton.setOnClickListener(this);
        // Holders are reused across rows, so the tag is reset on every bind to the row now shown.
        holder.attentionButton.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AnchorViewHolder) holder,position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Button_Attention) {
            int position = (Integer)v.getTag();
            // The mark for this row is flipped, for example true to false, and every row is
            // rebound so the button text follows.
            attentionStates.put(position, !attentionStates.get(position));
            notifyDataSetChanged();
        }
    }

    public List<String> getFollowedUserIds() {
        List<String> userIds = new ArrayList<String>();
        // HashMap iteration order is unspecified, so the returned ids need not follow list order.
        for (int index : attentionStates.keySet()) {
            if (attentionStates.get(index)) {
                userIds.add(this.users.get(index).getUserId());
            }
        }
        return userIds;
    }


    static class AnchorViewHolder extends RecyclerView.ViewHolder {
        private CircleAvatarView avatar;
        private TextView nameView;
        private TextView fansCountView;
        private Button attentionButton;

        public AnchorViewHolder(View view) {
            super(view);
            avatar = (CircleAvatarView) view.findViewById(R.id.CircleAvatarView_User);
            nameView = (TextView) view.findViewById(R.id.TextView_Name);
            fansCountView = (TextView) view.findViewById(R.id.TextView_Count);
            attentionButton = (Button) view.findViewById(R.id.Button_Attention);
        }
    }
}
