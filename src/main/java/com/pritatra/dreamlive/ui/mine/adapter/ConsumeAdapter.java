/*
 * Shows consume records in a RecyclerView, one row per ConsumeInfo with its info text and a
 * relative time. setItems replaces the backing list and addItems appends to it; both redraw the
 * whole list. onCreateViewHolder and onBindViewHolder forward to inflateViewHolder and bindItem,
 * which build and fill the rows.
 */
package com.pritatra.dreamlive.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.consume.ConsumeInfo;
import com.pritatra.dreamlive.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsumeAdapter extends RecyclerView.Adapter
{
    private Context context;
    /**
     * Stays null until setItems or addItems is called, and getItemCount reports 0 while it is
     * null.
     */
    private List<ConsumeInfo> items;

    public ConsumeAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<ConsumeInfo> items)
    {
        // Keeps the caller's list object itself, so a later addItems appends into that same list.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void addItems(List<ConsumeInfo> items)
    {
        // Lets addItems be called before any setItems, starting from an empty list.
        if (this.items == null)
        {
            this.items = new ArrayList<>();
        }

        // A null batch adds nothing, but the list is still redrawn below.
        if (items != null)
        {
            this.items.addAll(items);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only returns ConsumeViewHolder.
        bindItem((ConsumeViewHolder) holder, position);
    }

    public ConsumeViewHolder inflateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.list_item_star, null);

        return new ConsumeViewHolder(layout);
    }

    public void bindItem(ConsumeViewHolder holder, int position)
    {
        ConsumeInfo item = items.get(position);
        holder.contentView.setText(item.getInfo());
        // The stored consume time is shown through DateUtil's relative format rather than as a raw
        // value.
        holder.dateView.setText(DateUtil.formatRelativeTime(item.getConsumeTime()));
    }

    static class ConsumeViewHolder extends RecyclerView.ViewHolder
    {
        private TextView contentView;
        private TextView dateView;

        public ConsumeViewHolder(View itemView)
        {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
        }
    }
}
