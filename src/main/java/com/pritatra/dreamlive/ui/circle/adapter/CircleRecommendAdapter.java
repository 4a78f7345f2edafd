/*
 * Feeds a RecyclerView with a flat list of article cards and no header, so adapter positions index
 * the article list directly. A constructor flag switches two behaviors. When isSelfPage is true,
 * avatar taps do nothing and dates use a month-day format; otherwise avatars open the author's
 * profile and dates are shown relative to now. The card list can be replaced, extended page by
 * page or cleared, and each change refreshes the whole list. Taps on a card or an avatar come back
 * through onClick by way of the tags set in bindItem.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfo;
import com.pritatra.dreamlive.data.entity.common.PhotoGridInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleRecommendAdapter extends RecyclerView.Adapter<CircleRecommendAdapter.RecommendViewHolder> implements View.OnClickListener {

    private Context context;
    private List<ArticleInfo> articles;
    /**
     * One default drawable is used for loading, failure and empty URIs, and images are cached in
     * memory and on disk.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Fixed at construction and read only in onClick and bindItem.
     */
    private boolean isSelfPage;

    public CircleRecommendAdapter(Context context, boolean isSelfPage) {
        this.context = context;
        this.isSelfPage = isSelfPage;
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // There is no header here, so an unset list gives zero rows and 8 articles give 8.
        return articles != null ? articles.size() : 0;
    }

    /**
     * Clears the stored list in place; that is the same object given to setArticles or built by
     * appendArticles.
     */
    public void clearArticles() {
        if (articles != null) {
            articles.clear();
        }
        notifyDataSetChanged();
    }

    public void setArticles(List<ArticleInfo> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use; a null page only triggers a refresh. Ten cards plus a page of
     * ten give twenty rows.
     */
    public void appendArticles(List<ArticleInfo> list) {
        if (articles == null) {
            articles = new ArrayList<>();
        }
        if (list != null) {
            articles.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public CircleRecommendAdapter.RecommendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CircleRecommendAdapter.RecommendViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public RecommendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // viewType is not used, since every row takes the card layout. Inflating against parent
        // without attaching lets the parent's layout params apply to the card.
        View view = inflater.inflate(R.layout.list_item_circle_recommend, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_Root_View: {
                // The tag is the bound position itself, an index straight into articles.
                int position = (int) v.getTag();
                ArticleInfo article = articles.get(position);
                ActivityNavigator.startCircleDetail(context, article.getThemeId());
                break;
            }
            case R.id.CircleAvatarView_User: {
                // With isSelfPage set, the avatar keeps its listener but the tap ends here with no
                // navigation.
                if (!isSelfPage) {
                    String userId = (String) v.getTag();
                    ActivityNavigator.startUserInfoById(context, userId);
                }
                break;
            }
        }
    }

    public void bindItem(RecommendViewHolder holder, int position) {
        ArticleInfo article = articles.get(position);
        UserInfo userInfo = article.getAuthor();
        ImageLoader.getInstance().displayImage(userInfo.getAvatar(), holder.avatar, imageOptions);
        holder.userName.setText(userInfo.getNickName());
        holder.typeName.setText(article.getModule().getModuleName());
        holder.title.setText(article.getTitle());
        holder.content.setText(article.getContent());

        List<String> imgUrlList = article.getImgUrlList();
        // Each bind creates a new PhotoGridAdapter that shows at most four thumbnails. With 9 URLs
        // it shows the first four and the label reads 9P. With 1 to 4 URLs the label is hidden but
        // keeps its space, and with none the grid is removed from the layout.
        if (imgUrlList != null && !imgUrlList.isEmpty()) {
            holder.gridContainer.setVisibility(View.VISIBLE);
            PhotoGridInfo gridInfo = new PhotoGridInfo(36, 4, false);
            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(context, gridInfo);
            holder.photoGrid.setAdapter(gridAdapter);
            if (imgUrlList.size() > 4) {
                gridAdapter.setImageUrls(imgUrlList.subList(0, 4));
                holder.imgCount.setVisibility(View.VISIBLE);
                holder.imgCount.setText(String.format("%sP", String.valueOf(imgUrlList.size())));
            } else {
                gridAdapter.setImageUrls(imgUrlList);
                holder.imgCount.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.gridContainer.setVisibility(View.GONE);
        }
        holder.loveCount.setText(String.valueOf(article.getClickCount()));
        holder.commentCount.setText(String.valueOf(article.getCommentCount()));
        // Both formats come from the same article time: month and day when isSelfPage is set,
        // relative to now otherwise.
        if (isSelfPage) {
            holder.date.setText(DateUtil.formatMonthDayTime(article.getTime()));
        } else {
            holder.date.setText(DateUtil.formatRelativeTime(article.getTime()));
        }

        // Set on every bind, so recycled cards carry their current position and author id.
        holder.rootLayout.setOnClickListener(this);
        holder.rootLayout.setTag(position);
        holder.avatar.setOnClickListener(this);
        holder.avatar.setTag(userInfo.getUserId());
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private CircleAvatarView avatar;
        private TextView userName;
        private TextView typeName;
        private TextView title;
        private TextView content;
        private RelativeLayout gridContainer;
        private CustomGridView photoGrid;
        private TextView imgCount;
        private TextView date;
        private TextView loveCount;
        private TextView commentCount;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root_View);
            avatar = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            userName = (TextView) itemView.findViewById(R.id.TextView_User_Name);
            typeName = (TextView) itemView.findViewById(R.id.TextView_Type);
            title = (TextView) itemView.findViewById(R.id.TextView_Title);
            content = (TextView) itemView.findViewById(R.id.TextView_Content);
            gridContainer = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Grid);
            photoGrid = (CustomGridView) itemView.findViewById(R.id.GridView_Photo);
            imgCount = (TextView) itemView.findViewById(R.id.TextView_Img_Count);
            date = (TextView) itemView.findViewById(R.id.TextView_Date);
            loveCount = (TextView) itemView.findViewById(R.id.TextView_Love);
            commentCount = (TextView) itemView.findViewById(R.id.TextView_Comment);
        }
    }
}
