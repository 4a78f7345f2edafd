/*
 * Shows a RecyclerView list of collected articles, each unwrapped to its theme and bound into
 * list_item_circle_recommend. Each row shows the author, module name, title, content, up to four
 * photo thumbnails, the date and two counts. setArticles replaces the list, appendArticles adds a
 * page and clearArticles empties it, and each is followed by a full refresh. The adapter itself is
 * the click listener for every row: binding stores a String id in the clicked view's tag, and
 * onClick reads it back to open either the author's profile or the article detail.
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
import com.pritatra.dreamlive.data.entity.circle.CollectArticleInfo;
import com.pritatra.dreamlive.data.entity.common.PhotoGridInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CollectArticleAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context                     context;
    private List<CollectArticleInfo>    articles;
    private DisplayImageOptions         displayOptions;

    public CollectArticleAdapter(Context context) {
        this.context = context;
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Keeps the caller's list by reference, so later appends and clears act on that same list
     * object. null is allowed and counts as zero items.
     */
    public void setArticles(List<CollectArticleInfo> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * If no list has been set yet, a new one is created, so appending works before any
     * setArticles. A null page is skipped, but the refresh still runs.
     */
    public void appendArticles(List<CollectArticleInfo> articles) {
        if (this.articles == null) {
            this.articles = new ArrayList<>();
        }
        if (articles != null) {
            this.articles.addAll(articles);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the stored list in place rather than replacing it, so a list passed to setArticles is
     * emptied as well.
     */
    public void clearArticles() {
        if (articles != null) {
            articles.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindArticle((ArticleViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return articles != null ? articles.size() : 0;
    }

    /**
     * viewType is ignored because every row uses the same layout. The row is inflated without a
     * parent and RecyclerView attaches it later.
     */
    public ArticleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.list_item_circle_recommend, null);
        ArticleViewHolder holder = new ArticleViewHolder(rootView);
        return holder;
    }

    @Override
    public void onClick(View v) {
        // Both registered views carry a String tag set in bindArticle; for the avatar it is the
        // author's user id.
        String id = (String) v.getTag();
        switch (v.getId()) {
            case R.id.CircleAvatarView_User:
                ActivityNavigator.startUserInfoById(context, id);
                break;
            case R.id.LinearLayout_Root_View:
                // Here the tag is the theme id set in bindArticle.
                ActivityNavigator.startCircleDetail(context, id);
                break;
        }
    }

    public void bindArticle(ArticleViewHolder holder, int position) {
        // Each collected entry wraps the article as its theme. The theme, its author and its
        // module are dereferenced directly, so a missing one throws NullPointerException while
        // binding.
        ArticleInfo article = articles.get(position).getTheme();
        UserInfo user = article.getAuthor();
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatarView, displayOptions);
        holder.nameView.setText(user.getNickName());
        holder.typeView.setText(article.getModule().getModuleName());
        holder.titleView.setText(article.getTitle());
        holder.contentView.setText(article.getContent());

        List<String> imgUrlList = article.getImgUrlList();
        // A null or empty image list hides the whole grid area with GONE, which also removes its
        // space.
        if (imgUrlList != null && !imgUrlList.isEmpty()) {
            holder.gridLayout.setVisibility(View.VISIBLE);
            // A fresh PhotoGridAdapter is created on every bind, so a recycled row never shows the
            // previous article's photos.
            PhotoGridInfo info = new PhotoGridInfo(36, 4, false);
            PhotoGridAdapter adapter = new PhotoGridAdapter(context, info);
            holder.photoGrid.setAdapter(adapter);
            // Only the first four URLs are shown, and subList is a view over the article's own
            // list. The count label then shows the full number; for example, seven images show
            // four thumbnails and "7P".
            if (imgUrlList.size() > 4) {
                List<String> thumbImgs = imgUrlList.subList(0, 4);
                adapter.setImageUrls(thumbImgs);
                holder.imgCountView.setVisibility(View.VISIBLE);
                holder.imgCountView.setText(String.format("%sP", String.valueOf(imgUrlList.size())));
            } else {
                adapter.setImageUrls(imgUrlList);
                // INVISIBLE hides the count label but keeps its space in the layout.
                holder.imgCountView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.gridLayout.setVisibility(View.GONE);
        }
        holder.dateView.setText(DateUtil.formatMonthDayTime(article.getTime()));
        holder.loveView.setText(String.valueOf(article.getClickCount()));
        holder.commentView.setText(String.valueOf(article.getCommentCount()));

        // The listener and tags are set again on every bind because rows are recycled, so each tag
        // always matches the article now shown.
        holder.rootView.setOnClickListener(this);
        holder.rootView.setTag(article.getThemeId());
        holder.avatarView.setOnClickListener(this);
        holder.avatarView.setTag(user.getUserId());
    }

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout        rootView;
        private CircleAvatarView    avatarView;
        private TextView            nameView;
        private TextView            typeView;
        private TextView            titleView;
        private TextView            contentView;
        private RelativeLayout      gridLayout;
        private CustomGridView      photoGrid;
        private TextView            imgCountView;
        private TextView            dateView;
        private TextView            loveView;
        private TextView            commentView;

        public ArticleViewHolder(View rootView) {
            super(rootView);
            this.rootView = (LinearLayout) rootView.findViewById(R.id.LinearLayout_Root_View);
            this.avatarView = (CircleAvatarView) rootView.findViewById(R.id.CircleAvatarView_User);
            this.nameView = (TextView) rootView.findViewById(R.id.TextView_User_Name);
            this.typeView = (TextView) rootView.findViewById(R.id.TextView_Type);
            this.titleView = (TextView) rootView.findViewById(R.id.TextView_Title);
            this.contentView = (TextView) rootView.findViewById(R.id.TextView_Content);
            this.gridLayout = (RelativeLayout) rootView.findViewById(R.id.RelativeLayout_Grid);
            this.photoGrid = (CustomGridView) rootView.findViewById(R.id.GridView_Photo);
            this.imgCountView = (TextView) rootView.findViewById(R.id.TextView_Img_Count);
            this.dateView = (TextView) rootView.findViewById(R.id.TextView_Date);
            this.loveView = (TextView) rootView.findViewById(R.id.TextView_Love);
            this.commentView = (TextView) rootView.findViewById(R.id.TextView_Comment);
        }
    }
}
