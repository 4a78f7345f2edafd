/*
 * Shows a list of users as round avatars in a RecyclerView, one row per UserInfo. setUsers swaps
 * in a whole new list and redraws every row. onBindViewHolder then loads each row's avatar from
 * its URL through the shared ImageLoader, using display options built once in the constructor.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AwardAdapter extends RecyclerView.Adapter<AwardAdapter.AwardViewHolder>
{
    private Context context;
    private List<UserInfo> users;

    private DisplayImageOptions options;

    public AwardAdapter(Context context)
    {
        this.context = context;

        // The default avatar stands in while loading, when the URL is empty and when loading
        // fails. Images are cached in memory and on disk, so a row that scrolls back into view can
        // reuse them.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    /**
     * Keeps the given list object itself, so later edits by the caller appear only after another
     * notify. Null is allowed, and getItemCount then reports no rows.
     */
    public void setUsers(List<UserInfo> users)
    {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return users != null ? users.size() : 0;
    }

    @Override
    public AwardViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_circle_award, null);
        return new AwardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AwardViewHolder holder, int position)
    {
        UserInfo user = users.get(position);
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatar, options);
    }

    /**
     * Holds the avatar view, looked up once per inflated row, so binding does not search the
     * layout again.
     */
    static class AwardViewHolder extends RecyclerView.ViewHolder
    {
        private CircleAvatarView avatar;

        public AwardViewHolder(View itemView)
        {
            super(itemView);
            avatar = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
        }
    }
}
