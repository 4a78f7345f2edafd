/*
 * Shows search results for recorded shows as rows with cover image, title, owner nickname and
 * watch count; the comment view is always hidden. The item list is created in the constructor and
 * only appended to or cleared. Each row's position is stored as a tag when bound, and a tap on the
 * row opens media playback for that item's media id.
 */
package com.pritatra.dreamlive.ui.live.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShowAdapter extends RecyclerView.Adapter<ShowAdapter.ShowViewHolder> implements View.OnClickListener{
    private List<LiveHistoryInfo> items;
    private DisplayImageOptions imageOptions;
    private Context context;

    public ShowAdapter(Context context) {
        // Created up front and never replaced, so getItemCount and addItems need no null check.
        items = new ArrayList<LiveHistoryInfo>();
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_circle_default)
                .showImageOnFail(R.drawable.img_circle_default)
                .showImageOnLoading(R.drawable.img_circle_default)
                .build();
        this.context = context;
    }

    public void addItems(List<LiveHistoryInfo> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ShowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_serach_show, null);
        ShowViewHolder holder = new ShowViewHolder(view);
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(ShowViewHolder holder, int position) {
        LiveHistoryInfo data = items.get(position);
        ImageLoader.getInstance().displayImage(data.getCoverUrl(), holder.coverView, imageOptions);
        holder.titleView.setText(data.getTitle());
        holder.userView.setText(data.getUser().getNickName());
        // Concatenating with an empty string turns the numeric count into text.
        holder.countView.setText("" + data.getCount());
        holder.commentView.setVisibility(View.INVISIBLE);
        // the position is stored under a resource id used as tag key
        holder.itemView.setTag(R.string.app_name, position);
    }

    @Override
    public void onClick(View v) {
        // The tag can be missing, or can point past the end after the list shrinks. Example: a tag
        // of 12 after clear() fails the bounds check and the tap is ignored instead of throwing.
        Integer position = (Integer) v.getTag(R.string.app_name);
        if(position!= null && position< items.size())
        {
            LiveHistoryInfo data = items.get(position);
            ActivityNavigator.startMediaPlay(context, data.getMediaId());
        }
    }

    static class ShowViewHolder extends RecyclerView.ViewHolder {
        @ViewInject(R.id.ImageView_Vod_Photo)
        private ImageView coverView;

        @ViewInject(R.id.TextView_Vod_Title)
        private TextView titleView;

        @ViewInject(R.id.TextView_Vod_Name)
        private TextView userView;

        @ViewInject(R.id.TextView_Vod_WatchCount)
        private TextView countView;

        @ViewInject(R.id.TextView_Vod_Comment)
        private TextView commentView;

        public ShowViewHolder(View itemView) {
            super(itemView);
            // Must run in the constructor, before onBindViewHolder reads any of the injected
            // views.
            x.view().inject(this, itemView);
        }
    }
}
