/*
 * Shows a plain list of notices, each with a full timestamp and its content text, and handles no
 * clicks. Data arrives through setNotices, addNotices or clear, and each of these refreshes the
 * whole list.
 */
package com.pritatra.dreamlive.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.common.NoticeInfo;
import com.pritatra.dreamlive.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    private Context context;
    /**
     * Null until set, and getItemCount treats null as empty.
     */
    private List<NoticeInfo> notices;

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return notices != null ? notices.size() : 0;
    }

    /**
     * Empties the list in place, so a list passed to setNotices is emptied for its caller too.
     */
    public void clear() {
        if (notices != null) {
            notices.clear();
        }
        notifyDataSetChanged();
    }

    public void setNotices(List<NoticeInfo> notices) {
        this.notices = notices;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on the first call. A null argument only triggers a refresh.
     */
    public void addNotices(List<NoticeInfo> notices) {
        if (this.notices == null) {
            this.notices = new ArrayList<>();
        }
        if (notices != null) {
            this.notices.addAll(notices);
        }
        notifyDataSetChanged();
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public NoticeViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row uses the same layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.list_item_notice, null);
        return new NoticeViewHolder(view);
    }

    public void bindHolder(NoticeViewHolder holder, int position) {
        // Assumes position is below getItemCount; the list is only ever read here, never copied.
        NoticeInfo notice = notices.get(position);
        // The timestamp comes from getExamdate, formatted by DateUtil.formatFullTime.
        holder.dateView.setText(DateUtil.formatFullTime(notice.getExamdate()));
        holder.contentView.setText(notice.getContent());
    }

    /**
     * <p>自定义{@link RecyclerView.ViewHolder}
     */
    static class NoticeViewHolder extends RecyclerView.ViewHolder {

        private TextView dateView;
        private TextView contentView;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
        }
    }

}
