/*
 * Shows a list of UserInfo rows where tapping a row toggles that user's nickname in a selection
 * list, and tapping the avatar opens that user's profile through ActivityNavigator. Users arrive
 * through setUsers, addUsers and clearUsers, and each of these redraws the whole list. The adapter
 * is the click listener for every row. inflateItemHolder wires the clicks, bindItem stores the row
 * position as the view tag, and onClick reads that tag back to find the user. Selection state
 * lives only in selectedNicks, and callers read it through getSelectedNicks.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.FormValidator;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectAttentAdapter extends RecyclerView.Adapter<SelectAttentAdapter.ItemHolder>
        implements View.OnClickListener {
    private Context context;
    private List<UserInfo> users;
    private DisplayImageOptions imageOptions;
    /**
     * Selection is keyed by nickname, not by position, so it survives list changes. Two users with
     * the same nickname share one checked state.
     */
    private List<String> selectedNicks;

    public SelectAttentAdapter(Context context) {
        super();
        this.context = context;

        selectedNicks = new ArrayList<>();

        // The default avatar is shown for an empty URI, a failed load and while loading. Images
        // are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    /**
     * Stores the caller's list itself, so later addUsers and clearUsers calls modify that same
     * list. Selected nicknames are not reset.
     */
    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use, so adding works before setUsers. A null argument only
     * triggers a redraw.
     */
    public void addUsers(List<UserInfo> addUsers) {
        if (users == null) {
            users = new ArrayList<>();
        }
        if (addUsers != null) {
            users.addAll(addUsers);
        }
        notifyDataSetChanged();
    }

    public void clearUsers() {
        if (users != null) {
            users.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindItem(holder, position);
    }

    public ItemHolder inflateItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflater.inflate(R.layout.list_item_select_attent, null);

        ItemHolder itemHolder = new ItemHolder(convertView);
        // Both views share the adapter as listener, and onClick tells them apart by view id.
        itemHolder.rootView.setOnClickListener(this);
        itemHolder.avatarView.setOnClickListener(this);
        return itemHolder;
    }

    /**
     * The level shown is computed from the user's exp by FormValidator.getLevel.
     */
    public void bindItem(ItemHolder holder, final int position) {
        UserInfo user = users.get(position);
        int level = FormValidator.getLevel(user.getExp());

        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView, imageOptions);
        holder.levelView.setText(String.valueOf(level));
        holder.nameView.setText(user.getNickName());

        // The icon is chosen from selectedNicks on every bind, so a recycled holder never keeps
        // another row's checkmark.
        if (selectedNicks.contains(user.getNickName())) {
            holder.selectView.setImageResource(R.drawable.ic_to_select_active);
        } else {
            holder.selectView.setImageResource(R.drawable.ic_to_select_normal);
        }

        // 放入position
        holder.rootView.setTag(position);
        holder.avatarView.setTag(position);
    }

    @Override
    public void onClick(View view) {
        // The tag is the position stored in bindItem. It stays current because every data change
        // calls notifyDataSetChanged, which rebinds all rows.
        int position = (Integer) view.getTag();
        UserInfo user = users.get(position);

        switch (view.getId()) {
        case R.id.RelativeLayout_Root_View:
            String selectedNick = user.getNickName();
            // A first tap adds the nickname and a second tap removes it. The full redraw then
            // updates the icon.
            if (selectedNicks.contains(selectedNick)) {
                selectedNicks.remove(selectedNick);
            } else {
                selectedNicks.add(selectedNick);
            }
            notifyDataSetChanged();
            break;

        case R.id.CircleAvatarView_User:
            ActivityNavigator.startUserInfoById(context, users.get(position).getUserId());
            break;
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so edits by the caller also change which rows
     * show as selected.
     */
    public List<String> getSelectedNicks() {
        return selectedNicks;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private CircleAvatarView avatarView;
        private TextView levelView;
        private TextView nameView;
        private ImageView selectView;

        public ItemHolder(View view) {
            super(view);
            rootView = (RelativeLayout) view.findViewById(R.id.RelativeLayout_Root_View);
            avatarView = (CircleAvatarView) view.findViewById(R.id.CircleAvatarView_User);
            levelView = (TextView) view.findViewById(R.id.TextView_Level);
            nameView = (TextView) view.findViewById(R.id.TextView_Name);
            selectView = (ImageView) view.findViewById(R.id.ImageView_Select);
        }
    }
}
