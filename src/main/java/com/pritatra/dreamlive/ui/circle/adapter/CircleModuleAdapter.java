/*
 * Feeds a RecyclerView for one ModuleInfo. Position 0 is a header with the module's image, name,
 * introduction, theme count, a back button and up to two top articles; the remaining rows are
 * article cards. The module and the top-article list come through the constructor and stay fixed.
 * The card list can be replaced, extended page by page or cleared, and each of these refreshes the
 * whole list. As in the other adapters here, the view type is a layout id that drives both
 * inflation and which child views the holder finds. Taps on top entries, cards, avatars and the
 * back button all route to onClick, which reads what to open from the view's tag.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.ArticleReadInfo;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleInfo;
import com.pritatra.dreamlive.data.entity.circle.ModuleInfo;
import com.pritatra.dreamlive.data.entity.common.PhotoGridInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleModuleAdapter extends RecyclerView.Adapter<CircleModuleAdapter.ModuleViewHolder> implements View.OnClickListener {

    private Context context;
    private ModuleInfo module;
    private List<ArticleInfo> topArticles;
    private List<ArticleInfo> articles;
    /**
     * Module images fall back to their own default drawable for loading, failure and empty URIs;
     * avatars use the separate avatarOptions.
     */
    private DisplayImageOptions moduleImageOptions;
    private DisplayImageOptions avatarOptions;

    public CircleModuleAdapter(Context context, ModuleInfo module, List<ArticleInfo> topArticles) {
        this.context = context;
        this.module = module;
        // Kept as passed and read on every header bind; null or empty simply hides both top rows.
        this.topArticles = topArticles;

        avatarOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        moduleImageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_circle_default)
                .showImageOnFail(R.drawable.img_circle_default)
                .showImageOnLoading(R.drawable.img_circle_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * Stores the caller's list itself, so clearArticles and appendArticles later change that same
     * list object.
     */
    public void setArticles(List<ArticleInfo> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }

    /**
     * Creates a list first if none is set. A null page adds nothing but still refreshes. For
     * example, 20 cards plus a page of 10 give 30 cards and an item count of 31.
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

    /**
     * Empties the list in place rather than dropping it, so the count falls to 1 and only the
     * header remains.
     */
    public void clearArticles() {
        if (articles != null) {
            articles.clear();
        }
        notifyDataSetChanged();
    }

    // The layout id doubles as the view type: position 0 is the module header.
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? R.layout.layout_circle_module_header : R.layout.list_item_circle_module;
    }

    @Override
    public CircleModuleAdapter.ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CircleModuleAdapter.ModuleViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // The header slot plus one per card, so the header shows even before any articles load.
        return articles != null ? articles.size() + 1 : 1;
    }

    public ModuleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(viewType, null);
        return new ModuleViewHolder(view, viewType);
    }

    @Override
    public void onClick(View v) {
        // Closing requires the constructor's context to be an Activity; the cast fails otherwise.
        if (v.getId() == R.id.ImageView_Back) {
            ((Activity) context).finish();
        } else if (v.getId() == R.id.LinearLayout_Top1
                || v.getId() == R.id.RelativeLayout_Top2
                || v.getId() == R.id.LinearLayout_Root_View) {
            // All three article views carry the ArticleInfo object itself as their tag, so no
            // index arithmetic is needed. The tag also stays correct if the list changes after
            // binding.
            ArticleInfo article = (ArticleInfo) v.getTag();
            ActivityNavigator.startCircleDetail(context, article.getThemeId());
        } else if (v.getId() == R.id.CircleAvatarView_User) {
            String userId = (String) v.getTag();
            ActivityNavigator.startUserInfoById(context, userId);
        }
    }

    public void bindItem(ModuleViewHolder holder, int position) {
        if (position == 0) {
            holder.backButton.setOnClickListener(this);
            // The same module image fills both the background and the pager image view.
            ImageLoader.getInstance().displayImage(module.getImgUrl(), holder.bgImage, moduleImageOptions);
            ImageLoader.getInstance().displayImage(module.getImgUrl(), holder.pagerImage, moduleImageOptions);
            holder.nameText.setText(module.getModuleName());
            holder.descText.setText(module.getIntroduce());
            holder.countText.setText(String.format("贴子:%s", String.valueOf(module.getThemeCount())));

            // Top entries work as follows: none hides both rows, exactly one shows only the first
            // row, and two or more fill both rows from the first two items, so any later items are
            // not shown. The tags hold the articles so onClick can open them.
            if (topArticles != null && !topArticles.isEmpty()) {
                if (topArticles.size() == 1) {
                    holder.top1Layout.setVisibility(View.VISIBLE);
                    holder.top2Layout.setVisibility(View.GONE);
                    holder.title1.setText(topArticles.get(0).getTitle());
                    holder.top1Layout.setOnClickListener(this);
                    holder.top1Layout.setTag(topArticles.get(0));
                } else {
                    holder.top1Layout.setVisibility(View.VISIBLE);
                    holder.top2Layout.setVisibility(View.VISIBLE);
                    holder.title1.setText(topArticles.get(0).getTitle());
                    holder.title2.setText(topArticles.get(1).getTitle());
                    holder.top1Layout.setOnClickListener(this);
                    holder.top2Layout.setOnClickListener(this);
                    holder.top1Layout.setTag(topArticles.get(0));
                    holder.top2Layout.setTag(topArticles.get(1));
                }
            } else {
                holder.top1Layout.setVisibility(View.GONE);
                holder.top2Layout.setVisibility(View.GONE);
            }
        } else {
            // Position minus one skips the header row.
            ArticleInfo article = articles.get(position - 1);
            UserInfo userInfo = article.getAuthor();
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), holder.avatar, avatarOptions);
            holder.userName.setText(userInfo.getNickName());
            // An isFine of 0 hides the badge with INVISIBLE, which keeps its space so the row
            // layout does not move; any other value shows it.
            if (article.getIsFine() == 0) {
                holder.fineIcon.setVisibility(View.INVISIBLE);
            } else {
                holder.fineIcon.setVisibility(View.VISIBLE);
            }
            // Read state comes from a database query by theme id on every bind. A match gives the
            // title the first color and no match gives the second. Both branches set a color, so
            // recycled rows are reset.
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
                // The grid shows at most four thumbnails. With 6 URLs it shows the first four and
                // labels the card 6P. With 4 or fewer it shows them all and hides the label while
                // keeping its space.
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

            // Rebound on every bind, so a recycled card opens its current article and author.
            holder.rootLayout.setOnClickListener(this);
            holder.rootLayout.setTag(article);
            holder.avatar.setOnClickListener(this);
            holder.avatar.setTag(userInfo.getUserId());
        }
    }

    static class ModuleViewHolder extends RecyclerView.ViewHolder {

        //layout_circle_module_header.xml
        private ImageView backButton;
        private ImageView bgImage;
        private ImageView pagerImage;
        private TextView nameText;
        private TextView descText;
        private TextView countText;
        private LinearLayout top1Layout;
        private TextView title1;
        private RelativeLayout top2Layout;
        private TextView title2;
        //list_item_circle_module.xml
        private LinearLayout rootLayout;
        private CircleAvatarView avatar;
        private TextView userName;
        private ImageView fineIcon;
        private TextView title;
        private TextView content;
        private RelativeLayout gridContainer;
        private CustomGridView photoGrid;
        private TextView imgCount;
        private TextView date;
        private TextView loveCount;
        private TextView commentCount;

        /**
         * Only the field group matching viewId is filled, and the other group stays null. bindItem
         * splits on position 0 the same way getItemViewType does, so each bind reads only the
         * group that was looked up.
         */
        public ModuleViewHolder(View itemView, int viewId) {
            super(itemView);
            if (viewId == R.layout.layout_circle_module_header) {
                bgImage = (ImageView) itemView.findViewById(R.id.ImageView_Bg);
                backButton = (ImageView) itemView.findViewById(R.id.ImageView_Back);
                pagerImage = (ImageView) itemView.findViewById(R.id.ImageView_Pager);
                nameText = (TextView) itemView.findViewById(R.id.TextView_Name);
                descText = (TextView) itemView.findViewById(R.id.TextView_Desc);
                countText = (TextView) itemView.findViewById(R.id.TextView_Count);
                top1Layout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Top1);
                title1 = (TextView) itemView.findViewById(R.id.TextView_Title1);
                top2Layout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Top2);
                title2 = (TextView) itemView.findViewById(R.id.TextView_Title2);
            } else {
                rootLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root_View);
                avatar = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
                userName = (TextView) itemView.findViewById(R.id.TextView_User_Name);
                fineIcon = (ImageView) itemView.findViewById(R.id.ImageView_Fine);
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
