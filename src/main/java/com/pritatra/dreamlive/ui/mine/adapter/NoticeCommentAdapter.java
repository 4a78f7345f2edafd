/*
 * Lists notifications about comments and replies, each showing the writer's avatar, name, time and
 * content with an optional title line, and opens the related theme or comment when tapped. Two
 * type values are in play. Each NoticeCommentInfo's own type picks comment handling (1) or reply
 * handling (anything else) in bindHolder and onClick. The adapter's type field, fixed at
 * construction, only decides whether the title line is shown. bindHolder tags the root layout with
 * the info and registers the adapter as its listener, and onClick reads the tag back to navigate.
 */
package com.pritatra.dreamlive.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleChildCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.AudioInfo;
import com.pritatra.dreamlive.data.entity.common.NoticeCommentInfo;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NoticeCommentAdapter extends RecyclerView.Adapter<NoticeCommentAdapter.NoticeCommentViewHolder> implements OnClickListener {

    private Context context;
    private List<NoticeCommentInfo> comments;
    /**
     * A value of 1 shows the title line on every row, and any other value hides it.
     */
    private int type;

    /**
     * Shows the default avatar for an empty URL, on failure and while loading, and caches images
     * in memory and on disk.
     */
    private DisplayImageOptions imageOptions;

    public NoticeCommentAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle).showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    @Override
    public int getItemCount() {
        return comments != null ? comments.size() : 0;
    }

    /**
     * Empties the list in place, so a list passed to setComments is emptied for its caller too.
     */
    public void clear() {
        if (comments != null) {
            comments.clear();
        }
        notifyDataSetChanged();
    }

    public void setComments(List<NoticeCommentInfo> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on the first call. A null argument only triggers a refresh.
     */
    public void addComments(List<NoticeCommentInfo> comments) {
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        if (comments != null) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    @Override
    public NoticeCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(NoticeCommentViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public NoticeCommentViewHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every row uses the same layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.list_item_notice_comment, null);
        return new NoticeCommentViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.LinearLayout_Root_View) {
            // The tag is set on every bind, so it always holds the info the row currently shows.
            NoticeCommentInfo info = (NoticeCommentInfo) v.getTag();
            // Type 1 opens the theme by id only when the id is non-empty. Other types open the
            // comment detail only when the parent comment is non-null. If the target is missing,
            // the tap does nothing.
            if (info.getType() == 1) {
                String themeId = info.getThemeId();
                if (!StringUtil.isEmpty(themeId)) {
                    ActivityNavigator.startCircleDetail(context, themeId);
                }
            } else {
                ArticleCommentInfo comment = info.getComment();
                if (comment != null) {
                    ActivityNavigator.startCircleCommentDetail(context, comment);
                }
            }

        }
    }

    public void bindHolder(NoticeCommentViewHolder holder, int position) {
        NoticeCommentInfo info = comments.get(position);
        //时间
        holder.dateView.setText(DateUtil.formatFullTime(info.getTime()));
        //评论（comment）或回复（childComment）
        int type = info.getType();
        // Read for both branches because a reply row still needs its parent comment for the title
        // line. The comment must therefore be non-null for type 1 rows, and for reply rows when
        // this.type is 1.
        ArticleCommentInfo comment = info.getComment();
        if (type == 1) {
            UserInfo critic = comment.getCritic();
            ImageLoader.getInstance().displayImage(critic.getAvatar(), holder.avatarView, imageOptions);
            holder.nameView.setText(critic.getNickName());
            // Markers are appended after the text. For example, content "hi" with an audio URL and
            // two image URLs shows "hi [语音] [图片]".
            StringBuilder builder = new StringBuilder();
            builder.append(comment.getContent());
            AudioInfo audio = comment.getAudio();
            if (audio != null && !StringUtil.isEmpty(audio.getUrl())) {
                builder.append(" [语音]");
            }
            List<String> imgUrlList = comment.getImgUrlList();
            if (imgUrlList != null && !imgUrlList.isEmpty()) {
                builder.append(" [图片]");
            }
            holder.contentView.setText(builder.toString());
            if (this.type == 1) {//title-主题，content-评论
                holder.titleView.setVisibility(View.VISIBLE);
                // The prefix is joined to the theme title with no separator.
                holder.titleView.setText("主题" + info.getThemeTitle());
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
        } else {
            // Reply rows only get the audio marker, because their images are never checked.
            ArticleChildCommentInfo childComment = info.getChildComment();
            UserInfo critic = childComment.getCritic();
            ImageLoader.getInstance().displayImage(critic.getAvatar(), holder.avatarView, imageOptions);
            holder.nameView.setText(critic.getNickName());
            StringBuilder builder = new StringBuilder();
            builder.append(childComment.getContent());
            AudioInfo audio = childComment.getAudio();
            if (audio != null && !StringUtil.isEmpty(audio.getUrl())) {
                builder.append(" [语音]");
            }
            holder.contentView.setText(builder.toString());
            if (this.type == 1) {//title-评论，content-回复
                holder.titleView.setVisibility(View.VISIBLE);
                // The title line shows the parent comment's text, so this needs the comment read
                // above.
                holder.titleView.setText("评论" + comment.getContent());
            } else {
                holder.titleView.setVisibility(View.GONE);
            }
        }
        // The listener goes on the root layout, whose id is the one onClick checks for.
        holder.rootLayout.setOnClickListener(this);
        holder.rootLayout.setTag(info);
    }

    /**
     * <p>自定义{@link RecyclerView.ViewHolder}
     */
    static class NoticeCommentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private CircleAvatarView avatarView;
        private TextView nameView;
        private TextView dateView;
        private TextView contentView;
        private TextView titleView;

        public NoticeCommentViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root_View);
            avatarView = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
        }
    }

}
