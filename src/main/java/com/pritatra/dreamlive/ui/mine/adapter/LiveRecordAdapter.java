/*
 * Lists watched live recordings with cover, title, the record's user nickname and last watch time,
 * and starts playback when a row's play icon is tapped. bindHolder tags each play icon with its
 * LiveRecordInfo and registers the adapter as its listener. onClick reads the tag back and passes
 * its media id to ActivityNavigator.startMediaPlay. Records arrive through setRecords or
 * addRecords, and both refresh the whole list.
 */
package com.pritatra.dreamlive.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.live.LiveRecordInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>观看记录adapter
 */
public class LiveRecordAdapter extends RecyclerView.Adapter<LiveRecordAdapter.LiveRecordViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Null until set, and getItemCount treats null as empty. setRecords keeps the caller's list,
     * so addRecords then appends to that same object.
     */
    private List<LiveRecordInfo> records;

    public LiveRecordAdapter(Context context) {
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.img_circle_default)
                .showImageOnFail(R.drawable.img_circle_default).showImageOnLoading(R.drawable.img_circle_default)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getItemCount() {
        return records != null ? records.size() : 0;
    }

    public void setRecords(List<LiveRecordInfo> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on the first call. A null argument only triggers a refresh.
     */
    public void addRecords(List<LiveRecordInfo> records) {
        if (this.records == null) {
            this.records = new ArrayList<>();
        }
        if (records != null) {
            this.records.addAll(records);
        }
        notifyDataSetChanged();
    }

    @Override
    public LiveRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LiveRecordViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public LiveRecordViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row uses the same layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.list_item_record, null);
        return new LiveRecordViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Only the play icon triggers playback, since bindHolder sets no listener on the row
        // itself.
        if (v.getId() == R.id.ImageView_Paly) {
            final LiveRecordInfo record = (LiveRecordInfo) v.getTag();
            if (record != null) {
                ActivityNavigator.startMediaPlay(context, record.getMediaId());
            }
        }
    }

    /**
     * Shows img_circle_default for an empty URL, on failure and while loading, and caches covers
     * in memory and on disk.
     */
    private DisplayImageOptions imageOptions;

    public void bindHolder(LiveRecordViewHolder holder, int position) {
        LiveRecordInfo record = records.get(position);
        ImageLoader.getInstance().displayImage(record.getCoverUrl(), holder.coverView, imageOptions);
        holder.titleView.setText(record.getTitle());
        // Requires each record to carry a non-null user.
        holder.nameView.setText(record.getUser().getNickName());
        // The label is DateUtil.formatDateSmart's text for the last watch time, followed by " 观看".
        holder.dateView.setText(String.format("%s 观看", DateUtil.formatDateSmart(record.getLastWatchTime())));

        holder.playView.setOnClickListener(this);
        // The tag is reset on every bind, so a recycled play icon plays the record its row now
        // shows.
        holder.playView.setTag(record);
    }

    /**
     * <p>自定义{@link RecyclerView.ViewHolder}
     */
    static class LiveRecordViewHolder extends RecyclerView.ViewHolder {

        private ImageView coverView;
        private ImageView playView;
        private TextView titleView;
        private TextView nameView;
        private TextView dateView;

        public LiveRecordViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.ImageView_Pager);
            playView = (ImageView) itemView.findViewById(R.id.ImageView_Paly);
            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
        }
    }

}
