/*
 * Lists a user's past live shows beneath one header row, with actions for playback, per-show
 * editing and editing the header announcement. The layout resource id doubles as the view type.
 * getItemViewType returns it, createHolder inflates it, and the holder uses it to decide which
 * child views to look up. Position 0 is always the header, and position n shows histories[n-1].
 * The adapter listens for clicks on whole item rows, the item edit icon and the header edit icon.
 * bindHolder stores each row's LiveHistoryInfo as a keyed tag, and onClick reads it back.
 */
package com.pritatra.dreamlive.ui.mine.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>直播历史adapter
 */
public class LiveHistoryAdapter extends RecyclerView.Adapter<LiveHistoryAdapter.LiveHistoryViewHolder> implements View.OnClickListener {


    private Activity activity;
    /**
     * Shown in the header row and passed on to ActivityNavigator.startEditAnnounce when the header
     * edit icon is tapped.
     */
    private String headerTitle;
    private boolean editable;//当前直播历史是否可编辑
    private List<LiveHistoryInfo> histories;

    /**
     * Rebinds every row so the header and item edit icons show or hide together.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
        notifyDataSetChanged();
    }

    /**
     * Triggers a full refresh so the header row picks up the new text.
     */
    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
        notifyDataSetChanged();
    }

    public LiveHistoryAdapter(Activity activity) {
        this.activity = activity;
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_circle_default)
                .showImageOnFail(R.drawable.img_circle_default).showImageOnLoading(R.drawable.img_circle_default)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to the header layout even when histories is null.
        return position == 0 ? R.layout.layout_show_header : R.layout.list_item_show;
    }

    @Override
    public int getItemCount() {
        // Always at least 1 because of the header: a null list gives 1, and a list of 3 gives 4.
        return histories != null ? histories.size() + 1 : 1;
    }

    public void setHistories(List<LiveHistoryInfo> histories) {
        this.histories = histories;
        notifyDataSetChanged();
    }

    public void addHistories(List<LiveHistoryInfo> histories) {
        if (this.histories == null) {
            this.histories = new ArrayList<>();
        }
        if (histories != null) {
            this.histories.addAll(histories);
        }
        notifyDataSetChanged();
    }

    @Override
    public LiveHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LiveHistoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public LiveHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflates whichever layout the view type names.
        final View view = inflater.inflate(viewType, null);
        final LiveHistoryViewHolder holder = new LiveHistoryViewHolder(view, viewType);
        // Only item rows get a whole-row click listener. The header responds to clicks only
        // through its edit icon, which is wired in bindHolder.
        if (viewType == R.layout.list_item_show) {
            view.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The header edit icon carries no tag, so it is checked before any tag lookup.
        if (vId == R.id.ImageView_Edit) {
            //发布公告
            ActivityNavigator.startEditAnnounce(activity, activity.getResources().getString(R.string.show_notice), headerTitle);
        } else {
            // The key R.string.app_name is a resource id, which View.setTag(int, Object) requires.
            // Both the item row and the item edit icon store their info under it.
            final LiveHistoryInfo info = (LiveHistoryInfo) v.getTag(R.string.app_name);
            if (info != null) {
                // The item edit icon opens the show editor. Any other tagged view, which means the
                // row itself, plays info.getMediaId().
                if (v.getId() == R.id.ImageView_Item_Edit) {
                    //直播历史编辑
                    ActivityNavigator.startEditShow(activity, info);
                } else {
                    //播放
                    ActivityNavigator.startMediaPlay(activity, info.getMediaId());
                }
            }
        }
    }

    /**
     * Shows img_circle_default for an empty URL, on failure and while loading, and caches covers
     * in memory and on disk.
     */
    private DisplayImageOptions imageOptions;

    public void bindHolder(LiveHistoryViewHolder holder, int position) {
        if (position == 0) {
            holder.noticeView.setText(headerTitle);
            // INVISIBLE rather than GONE keeps the icon's space in the header layout.
            if (editable) {//可编辑
                holder.editView.setOnClickListener(this);
                holder.editView.setVisibility(View.VISIBLE);
            } else {
                holder.editView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Position maps to histories[position - 1] because the header takes position 0.
            LiveHistoryInfo info = histories.get(position - 1);
            ImageLoader.getInstance().displayImage(info.getCoverUrl(), holder.coverView, imageOptions);
            holder.titleView.setText(info.getTitle());
            // Start time and duration are turned into text by DateUtil.
            holder.dateView.setText(DateUtil.formatMonthDayTime(info.getStartTime()));
            holder.countView.setText(String.valueOf(info.getCount()));
            holder.durationView.setText(DateUtil.formatDurationHms(info.getDuration()));

            if (editable) {//可编辑
                holder.itemEditView.setVisibility(View.VISIBLE);
                holder.itemEditView.setOnClickListener(this);
                // The tag is only set while editable, matching when the icon is visible and
                // clickable.
                holder.itemEditView.setTag(R.string.app_name, info);
            } else {
                holder.itemEditView.setVisibility(View.INVISIBLE);
            }

            //其他元素可点击---播放
            holder.itemView.setTag(R.string.app_name, info);
        }
    }

    /**
     * <p>自定义{@link RecyclerView.ViewHolder}
     */
    static class LiveHistoryViewHolder extends RecyclerView.ViewHolder {

        //头部布局
        private ImageView editView;
        private TextView noticeView;

        //内容布局
        private ImageView coverView;
        private TextView titleView;
        private TextView dateView;
        private TextView countView;
        private TextView durationView;
        private ImageView itemEditView;


        /**
         * viewType must be one of the two layout ids. Any other value leaves every field null.
         */
        public LiveHistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == R.layout.layout_show_header) {
                editView = (ImageView) itemView.findViewById(R.id.ImageView_Edit);
                noticeView = (TextView) itemView.findViewById(R.id.TextView_Notice);
            } else if (viewType == R.layout.list_item_show) {
                coverView = (ImageView) itemView.findViewById(R.id.ImageView_Pager);
                titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
                dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
                countView = (TextView) itemView.findViewById(R.id.TextView_Total_Count);
                durationView = (TextView) itemView.findViewById(R.id.TextView_Total_Time);
                itemEditView = (ImageView) itemView.findViewById(R.id.ImageView_Item_Edit);
            }

        }
    }

}
