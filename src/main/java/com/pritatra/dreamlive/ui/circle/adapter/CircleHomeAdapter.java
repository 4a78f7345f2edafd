/*
 * Feeds a RecyclerView whose first row is a header driven by a BannerController and whose
 * remaining rows are article cards. getItemViewType returns a layout id, and inflateViewHolder
 * passes that id both to the inflater and to the holder, so the type decides the layout and which
 * child views the holder looks up. setAdverts and setModules only store their lists, while
 * setArticles also refreshes the list. The BannerController receives the advert and module lists
 * when the header is first inflated, so those two setters must run before that. Taps on cards and
 * avatars come back to onClick through tags set during binding.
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
import com.pritatra.dreamlive.data.db.ArticleReadInfo;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfo;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfo;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.pritatra.dreamlive.data.entity.common.PhotoGridInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleHomeAdapter extends RecyclerView.Adapter<CircleHomeAdapter.HomeArticleViewHolder> implements View.OnClickListener {

    private Context context;
    private List<AdvInfo> adverts;
    private List<ModuleInfo> modules;
    private List<ArticleInfo> articles;
    /**
     * Built once, for the first header view inflated, and then kept; bindItem calls it at position
     * 0, which works because a row is always created before it is bound.
     */
    private BannerController headerBanner;
    /**
     * Shared by every avatar load: one default drawable is used while loading, on failure and for
     * an empty URI, and images are cached in memory and on disk.
     */
    private DisplayImageOptions avatarOptions;

    public CircleHomeAdapter(Context context) {
        this.context = context;
        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    // The layout id doubles as the view type: position 0 is the header.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? R.layout.layout_circle_header : R.layout.list_item_circle_recommend;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the header, so the header still shows when no articles are set; for
        // example, 5 articles give a count of 6.
        return articles != null ? articles.size() + 1 : 1;
    }

    public void setAdverts(List<AdvInfo> adverts) {
        // Stores the reference without refreshing; the list only reaches the header if it is set
        // before the header is inflated, because the controller receives it at that moment.
        this.adverts = adverts;
    }

    public void setModules(List<ModuleInfo> modules) {
        this.modules = modules;
    }

    public void setArticles(List<ArticleInfo> articles) {
        this.articles = articles;
        // Unlike the advert and module setters, this one refreshes, because the row count depends
        // on the article list.
        notifyDataSetChanged();
    }

    @Override
    public CircleHomeAdapter.HomeArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CircleHomeAdapter.HomeArticleViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public HomeArticleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(viewType, null);
        HomeArticleViewHolder holder = new HomeArticleViewHolder(view, viewType);
        if (viewType == R.layout.layout_circle_header) {
            // A later header inflation keeps the existing controller instead of building a new one
            // for the new view.
            if (headerBanner == null) {
                headerBanner = new BannerController(context, view, adverts, modules);
            }
        }
        return holder;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_Root_View: {
                // The tag is already an index into articles, shifted past the header by bindItem;
                // a card at adapter position 3 carries tag 2.
                int position = (int) v.getTag();
                ArticleInfo article = articles.get(position);
                ActivityNavigator.startCircleDetail(context, article.getThemeId());
                break;
            }
            case R.id.CircleAvatarView_User: {
                // Avatar tags carry the author's user id string, not a position.
                String userId = (String) v.getTag();
                ActivityNavigator.startUserInfoById(context, userId);
                break;
            }
        }
    }

    public void bindItem(HomeArticleViewHolder holder, int position) {
        if (position == 0) {
            // Called on every bind of row 0, not only the first.
            headerBanner.startAutoScroll();
        } else {
            // Adapter positions are one ahead of the article list because of the header row.
            ArticleInfo article = articles.get(position - 1);
            UserInfo userInfo = article.getAuthor();
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), holder.avatar, avatarOptions);
            holder.userName.setText(userInfo.getNickName());
            holder.typeName.setText(article.getModule().getModuleName());
            // Runs a database lookup on every bind. When any ArticleReadInfo record matches the
            // article's theme id, the title takes the first color, otherwise the second. Both
            // branches set a color, so a recycled row never keeps the previous article's color.
            List<ArticleReadInfo> viewedList = ArticleReadInfo.find(ArticleReadInfo.class, "theme_id = ?", article.getThemeId());
            if (!viewedList.isEmpty()) {
                holder.title.setTextColor(0xffb3b3b3);
            } else {
                holder.title.setTextColor(0xff333333);
            }
            holder.title.setText(article.getTitle());
            holder.content.setText(article.getContent());

            List<String> imgUrlList = article.getImgUrlList();
            if (imgUrlList != null && !imgUrlList.isEmpty()) {
                holder.gridContainer.setVisibility(View.VISIBLE);
                // Each bind creates a new PhotoGridAdapter that gets at most four URLs. With 7
                // URLs the grid shows the first four and the label reads 7P. With 1 to 4 URLs all
                // are shown and the label is hidden but keeps its space.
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

            holder.date.setText(DateUtil.formatRelativeTime(article.getTime()));
            holder.loveCount.setText(String.valueOf(article.getClickCount()));
            holder.commentCount.setText(String.valueOf(article.getCommentCount()));

            // Listeners and tags are reset on every bind, so a recycled row points at its current
            // article and author.
            holder.rootLayout.setOnClickListener(this);
            holder.rootLayout.setTag(position - 1);
            holder.avatar.setOnClickListener(this);
            holder.avatar.setTag(userInfo.getUserId());
        }
    }

    static class HomeArticleViewHolder extends RecyclerView.ViewHolder {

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

        public HomeArticleViewHolder(View itemView, int viewId) {
            super(itemView);
            // Child views are looked up only for the card layout; for the header type every field
            // stays null, and bindItem never reads them at position 0.
            if (viewId == R.layout.list_item_circle_recommend) {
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
}
