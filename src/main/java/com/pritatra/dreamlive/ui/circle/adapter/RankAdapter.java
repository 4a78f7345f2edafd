/*
 * Shows a ranking list in which position 0 is a header with the top three entries and each later
 * row shows one entry from the fourth onward. The layout resource id doubles as the view type, so
 * createItemViewHolder inflates it directly and RankViewHolder looks up only the views of that
 * layout. setRanks, appendRanks and clearRanks change the list and refresh. getItemCount turns the
 * raw count into a header plus rows, and bindRank maps an adapter position back to a list index.
 * Tapping any avatar opens that user's profile through the user id in its tag.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.circle.RankInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context                     context;
    private List<RankInfo>              ranks;
    private DisplayImageOptions         displayOptions;

    public RankAdapter(Context context) {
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
    public int getItemViewType(int position) {
        // Returning the layout id as the view type lets createItemViewHolder inflate it without a
        // lookup table.
        return position == 0 ? R.layout.layout_rank_header : R.layout.list_item_rank;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRank((RankViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // One header covers the first three entries and every later entry gets a row: 10 entries
        // give 1 + 7 = 8 items. Three or fewer entries, including an empty list, give only the
        // header, and a null list gives nothing.
        if (ranks != null) {
            int size = ranks.size();
            return size > 3 ? size - 2 : 1;
        }
        return 0;
    }

    /**
     * The raw number of loaded entries, unlike getItemCount, which counts the header plus rows.
     */
    public int getRankCount() {
        return ranks != null ? ranks.size() : 0;
    }

    /**
     * Empties the list in place, so a list passed to setRanks is emptied too. The header stays,
     * because an empty list still counts as 1 item.
     */
    public void clearRanks() {
        if (ranks != null) {
            ranks.clear();
        }
        notifyDataSetChanged();
    }

    public void setRanks(List<RankInfo> ranks) {
        this.ranks = ranks;
        notifyDataSetChanged();
    }

    /**
     * Creates the list if needed, so paging can start without setRanks. A null page is skipped,
     * but the refresh still runs.
     */
    public void appendRanks(List<RankInfo> ranks) {
        if (this.ranks == null) {
            this.ranks = new ArrayList<>();
        }
        if (ranks != null) {
            this.ranks.addAll(ranks);
        }
        notifyDataSetChanged();
    }

    public RankViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // viewType is the layout id returned by getItemViewType.
        View rootView = inflater.inflate(viewType, null);
        RankViewHolder holder = new RankViewHolder(rootView, viewType);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Every registered view is an avatar whose tag holds a String user id.
        String userId = (String) v.getTag();
        ActivityNavigator.startUserInfoById(context, userId);
    }

    public void bindRank(RankViewHolder holder, int position) {
        if (position == 0) {
            // Slots beyond the available entries are made INVISIBLE so the others keep their
            // positions; with two entries, only the third slot is hidden.
            int count = Math.min(3, ranks.size());
            for (int i = 0; i < 3; ++i) {
                if (i < count) {
                    holder.labelLayouts[i].setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(ranks.get(i).getAvatar(), holder.avatarViews[i], displayOptions);
                    holder.nameViews[i].setText(ranks.get(i).getNickname());
                    // The total cost is cast to int, which drops any fraction, before the fixed
                    // suffix is appended.
                    String starCountText = String.format("%s\u5768\u661f\u661f", String.valueOf((int) ranks.get(i).getTotalCost()));
                    holder.starCountViews[i].setText(starCountText);
                    holder.avatarViews[i].setOnClickListener(this);
                    holder.avatarViews[i].setTag(ranks.get(i).getUserid());
                } else {
                    holder.labelLayouts[i].setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // Row positions start at 1, while the rows begin at list index 3, hence the offset of
            // 2: position 1 shows index 3 and position 7 shows index 9.
            RankInfo rankInfo = ranks.get(position + 2);
            String starCountText = String.format("%s\u5768\u661f\u661f", String.valueOf((int) rankInfo.getTotalCost()));
            // The displayed number comes from the entry's own rank, not from its place in the
            // list.
            holder.numberButton.setText(String.valueOf(rankInfo.getRank()));
            ImageLoader.getInstance().displayImage(rankInfo.getAvatar(), holder.avatarView, displayOptions);
            holder.nameView.setText(rankInfo.getNickname());
            holder.starCountView.setText(starCountText);
            holder.avatarView.setOnClickListener(this);
            holder.avatarView.setTag(rankInfo.getUserid());
        }
    }

    static class RankViewHolder extends RecyclerView.ViewHolder {
        /**
         * Header slots for the first, second and third entries, indexed 0 to 2 in the same order
         * as the list.
         */
        private LinearLayout[]      labelLayouts = new LinearLayout[3];
        private CircleAvatarView[]  avatarViews = new CircleAvatarView[3];
        private TextView[]          starCountViews = new TextView[3];
        private TextView[]          nameViews = new TextView[3];
        private Button              numberButton;
        private CircleAvatarView    avatarView;
        private TextView            nameView;
        private TextView            starCountView;

        public RankViewHolder(View rootView, int layout) {
            super(rootView);
            // Only the fields of the given layout are looked up and the rest stay null. bindRank
            // must therefore take the header branch exactly for position 0, matching
            // getItemViewType.
            if (layout == R.layout.list_item_rank) {
                this.numberButton = (Button) rootView.findViewById(R.id.Button_Number);
                this.avatarView = (CircleAvatarView) rootView.findViewById(R.id.CircleAvatarView_User);
                this.nameView = (TextView) rootView.findViewById(R.id.TextView_Name);
                this.starCountView = (TextView) rootView.findViewById(R.id.TextView_Star_Count);
            } else if (layout == R.layout.layout_rank_header) {
                this.labelLayouts[0] = (LinearLayout) rootView.findViewById(R.id.LinearLayout_Label1);
                this.labelLayouts[1] = (LinearLayout) rootView.findViewById(R.id.LinearLayout_Label2);
                this.labelLayouts[2] = (LinearLayout) rootView.findViewById(R.id.LinearLayout_Label3);
                this.avatarViews[0] = (CircleAvatarView) rootView.findViewById(R.id.CircleAvatarView_One);
                this.avatarViews[1] = (CircleAvatarView) rootView.findViewById(R.id.CircleAvatarView_Two);
                this.avatarViews[2] = (CircleAvatarView) rootView.findViewById(R.id.CircleAvatarView_Three);
                this.starCountViews[0] = (TextView) rootView.findViewById(R.id.TextView_Star_Count1);
                this.starCountViews[1] = (TextView) rootView.findViewById(R.id.TextView_Star_Count2);
                this.starCountViews[2] = (TextView) rootView.findViewById(R.id.TextView_Star_Count3);
                this.nameViews[0] = (TextView) rootView.findViewById(R.id.TextView_Name1);
                this.nameViews[1] = (TextView) rootView.findViewById(R.id.TextView_Name2);
                this.nameViews[2] = (TextView) rootView.findViewById(R.id.TextView_Name3);
            }
        }
    }
}
