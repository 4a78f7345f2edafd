/*
 * Shows an article's detail page as one list: a header row built from the article, then one row
 * per comment. The adapter is its own click listener for every row and routes each click by view
 * id. Rows carry their data to that handler through view tags. Voice comments are played through
 * one MediaPlayer held by the adapter. Local copies of downloaded audio are recorded per comment
 * id, so a replay skips the download. Two fields hold the playback state, and after each change
 * the whole list is rebound so the play and stop icons stay in step.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderel.http.download.FileDownloader;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.circle.span.ClickableTagSpan;
import com.pritatra.dreamlive.ui.circle.span.SpanClickMovementMethod;
import com.pritatra.dreamlive.ui.circle.span.VerticalCenterImageSpan;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.util.FormValidator;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StorageUtil;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.data.db.AudioPathInfo;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleChildCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleDetail;
import com.pritatra.dreamlive.data.entity.circle.AudioInfo;
import com.pritatra.dreamlive.data.entity.common.PhotoGridInfo;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.CustomGridView;
import com.pritatra.dreamlive.widget.HorCenterRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ArticleDetailAdapter extends RecyclerView.Adapter implements OnClickListener {

    /**
     * Callbacks for actions the adapter does not handle itself. onDeleteComment and
     * onReportComment receive the comment id, and onClick picks between them from who the current
     * user is.
     */
    public static interface CommentActionListener {
        public void onOwnerClick();

        public void onAwardClick();

        public void onDeleteComment(String commentId);

        public void onReportComment(String commentId);
    }

    /**
     * One holder type serves both row layouts. Only the fields for the layout it was built with
     * are looked up, so the header fields stay null in comment holders and the reverse.
     */
    static class ArticleViewHolder extends RecyclerView.ViewHolder {

        /* header begin */
        private CircleAvatarView headerAvatar;
        private TextView levelText;
        private TextView headerNameText;
        private Button ownerButton;
        private TextView titleText;
        private TextView headerContentText;
        private CustomGridView photoGrid;
        private ImageView awardIcon;
        private TextView awardCountText;
        private HorCenterRecyclerView awardList;
        private TextView headerDateText;
        private TextView loveCountText;
        private TextView headerCommentCountText;
        /* header end */

        /* comment begin */
        private LinearLayout rootView;
        private ImageView dividerView;
        private CircleAvatarView userAvatar;
        private TextView userNameText;
        private ImageView ownerIcon;
        private TextView floorText;
        private TextView itemDateText;
        private ImageView optionButton;
        private TextView itemContentText;
        private RelativeLayout audioLayout;
        private RelativeLayout audioPlayLayout;
        private ImageView audioPlayIcon;
        private TextView audioDurationText;
        private CustomGridView itemPhotoGrid;
        private LinearLayout childCommentLayout;
        private TextView childContentText1;
        private TextView childContentText2;
        private TextView scanMoreText;
        /* comment end */

        public ArticleViewHolder(View itemView, int viewType) {
            super(itemView);
            // viewType is the layout resource id from getItemViewType, so it tells this
            // constructor which set of views to look up.
            if (viewType == R.layout.layout_circle_detail_header) {
                headerAvatar = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_Header);
                levelText = (TextView) itemView.findViewById(R.id.TextView_Level_Header);
                headerNameText = (TextView) itemView.findViewById(R.id.TextView_Name_Header);
                ownerButton = (Button) itemView.findViewById(R.id.Button_Owner);
                titleText = (TextView) itemView.findViewById(R.id.TextView_Title_Header);
                headerContentText = (TextView) itemView.findViewById(R.id.TextView_Content_Header);
                photoGrid = (CustomGridView) itemView.findViewById(R.id.GridView_Photo);
                awardIcon = (ImageView) itemView.findViewById(R.id.ImageView_Award);
                awardCountText = (TextView) itemView.findViewById(R.id.TextView_Award_Count);
                awardList = (HorCenterRecyclerView) itemView.findViewById(R.id.RecyclerView_Award);
                headerDateText = (TextView) itemView.findViewById(R.id.TextView_Date_Header);
                loveCountText = (TextView) itemView.findViewById(R.id.TextView_Love_Header);
                headerCommentCountText = (TextView) itemView.findViewById(R.id.TextView_Comment_Header);
            } else {
                rootView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root_View);
                dividerView = (ImageView) itemView.findViewById(R.id.ImageView_Divider);
                userAvatar = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User);
                userNameText = (TextView) itemView.findViewById(R.id.TextView_Name);
                ownerIcon = (ImageView) itemView.findViewById(R.id.ImageView_Owner);
                floorText = (TextView) itemView.findViewById(R.id.TextView_Floor);
                itemDateText = (TextView) itemView.findViewById(R.id.TextView_Date);
                optionButton = (ImageView) itemView.findViewById(R.id.ImageView_Option);
                itemContentText = (TextView) itemView.findViewById(R.id.TextView_Content);
                audioLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Audio);
                audioPlayLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Audio_Play);
                audioPlayIcon = (ImageView) itemView.findViewById(R.id.ImageView_Play_Label);
                audioDurationText = (TextView) itemView.findViewById(R.id.TextView_Duration);
                itemPhotoGrid = (CustomGridView) itemView.findViewById(R.id.GridView_Photo_Item);
                childCommentLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Child_View);
                childContentText1 = (TextView) itemView.findViewById(R.id.TextView_Child_Content1);
                childContentText2 = (TextView) itemView.findViewById(R.id.TextView_Child_Content2);
                scanMoreText = (TextView) itemView.findViewById(R.id.TextView_Scan_More);
            }
        }
    }

    /**
     * Mode 1 sets one button label in the header and shows floor numbers on comments; any other
     * value sets the other label and hides the floors.
     */
    private int viewMode;
    private Context context;
    /**
     * The article must be set before any row is bound, because the header and every comment row
     * read its author.
     */
    private ArticleDetail article;
    private List<ArticleCommentInfo> commentList;
    private DisplayImageOptions imageOptions;
    private CommentActionListener listener;
    private MediaPlayer mediaPlayer;

    /**
     * These two fields pick the single row that shows the stop icon: it must be playing and its
     * comment id must equal playingCommentId.
     */
    private boolean isAudioPlaying = false;
    private String playingCommentId = "";

    /**
     * Each adapter owns its own MediaPlayer, which stays in use until release is called.
     */
    public ArticleDetailAdapter(Context context, int viewMode) {
        this.context = context;
        this.viewMode = viewMode;
        this.mediaPlayer = new MediaPlayer();
        // If an avatar URI is empty, fails to load or is still loading, the default middle avatar
        // is drawn instead, and loaded images are cached in memory and on disk.
        imageOptions = new Builder().showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    /**
     * No refresh is triggered here, so set the article before setCommentList or before the list is
     * first drawn.
     */
    public void setArticle(ArticleDetail article) {
        this.article = article;
    }

    /**
     * The list is stored as given, not copied, so later appends through addCommentList go into
     * this same object.
     */
    public void setCommentList(List<ArticleCommentInfo> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of comments and creates the list on first use. A null page only triggers a
     * refresh.
     */
    public void addCommentList(List<ArticleCommentInfo> commentList) {
        if (this.commentList == null) {
            this.commentList = new ArrayList<ArticleCommentInfo>();
        }
        if (commentList != null) {
            this.commentList.addAll(commentList);
        }
        notifyDataSetChanged();
    }

    /**
     * Counts comments only. getItemCount adds one more for the header row.
     */
    public int getCommentCount() {
        return commentList != null ? commentList.size() : 0;
    }

    /**
     * Position 0 is always the header. The returned layout id serves both as view type and as the
     * layout that createArticleViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return position == 0 ? R.layout.layout_circle_detail_header : R.layout.list_item_comment;
    }

    /**
     * With no comment list there is still one item, so the header is bound even before comments
     * load.
     */
    @Override
    public int getItemCount() {
        return commentList != null ? commentList.size() + 1 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createArticleViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindViewHolder((ArticleViewHolder) holder, position);
    }

    /**
     * Inflates with the parent but without attaching, so the RecyclerView can add the row itself.
     */
    public ArticleViewHolder createArticleViewHolder(ViewGroup parent, int viewType) {
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(viewType,
                parent, false);
        return new ArticleViewHolder(view, viewType);
    }

    /**
     * Views carry their data in tags set during binding: avatars hold a user id string, and the
     * row root, option button and audio button hold the ArticleCommentInfo.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.CircleAvatarView_Header || v.getId() == R.id.CircleAvatarView_User) {
            String userId = (String) v.getTag();
            ActivityNavigator.startUserInfoById(context, userId);
        } else if (v.getId() == R.id.Button_Owner) {
            if (listener != null) {
                listener.onOwnerClick();
            }
        } else if (v.getId() == R.id.ImageView_Award) {
            // The award icon is disabled when canGiveAward is false. The refresh after the toast
            // rebinds the header so the icon shows that state.
            if (canGiveAward()) {
                if (listener != null) {
                    listener.onAwardClick();
                }
            } else {
                ToastUtil.show(context, "只能打赏一次");
                notifyDataSetChanged();
            }
        } else if (v.getId() == R.id.ImageView_Option) {
            // Without a listener nothing happens. With one, a logged-in user who wrote the article
            // or the comment gets the delete path; everyone else, including a guest, gets the
            // report path.
            if (listener != null) {
                ArticleCommentInfo comment = (ArticleCommentInfo) v.getTag();
                UserInfo critic = comment.getCritic();
                UserInfo currentUser = UserSession.getInstance().getUserInfo();
                if (currentUser != null
                        && (currentUser.getUserId().equals(article.getAuthor().getUserId()) || currentUser.getUserId().equals(
                                critic.getUserId()))) {
                    listener.onDeleteComment(comment.getCommentId());
                } else {
                    listener.onReportComment(comment.getCommentId());
                }
            }
        } else if (v.getId() == R.id.LinearLayout_Root_View) {
            ArticleCommentInfo comment = (ArticleCommentInfo) v.getTag();
            ActivityNavigator.startCircleCommentDetail(context, comment);
        } else if (v.getId() == R.id.RelativeLayout_Audio_Play) {
            ArticleCommentInfo comment = (ArticleCommentInfo) v.getTag();

            // A tap on the row that is playing stops it. stopAudio leaves playingCommentId set,
            // but clearing isAudioPlaying is enough to make every row show the start icon again.
            if (isAudioPlaying && comment.getCommentId().equals(playingCommentId)) {
                stopAudio();
                isAudioPlaying = false;
                notifyDataSetChanged();
            } else {
                // Looks for a stored local copy of this comment's audio, saved earlier by
                // downloadAudio. If one is found, it plays without another download.
                List<AudioPathInfo> audioList = AudioPathInfo.find(AudioPathInfo.class, "comment_id = ?",
                        comment.getCommentId());
                Logger.d("AudioList", "AudioList = " + audioList.toString());
                if (!audioList.isEmpty()) {
                    try {
                        playAudio(audioList.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no stored copy, the audio is fetched in the background and played when
                    // the fetch finishes. The record starts with a null local path until then.
                    String url = comment.getAudio().getUrl();
                    downloadAudio(new AudioPathInfo(comment.getCommentId(), url, null));
                }
            }
        }
    }

    /**
     * Exceptions from the player are thrown to callers, which catch and print them, so a failed
     * play leaves the state fields unchanged.
     */
    private void playAudio(final AudioPathInfo audioPath) throws IllegalArgumentException, SecurityException,
            IllegalStateException, IOException {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        // reset returns the player to its idle state, the only state in which setDataSource is
        // allowed, whether it was stopped, finished or never used.
        mediaPlayer.reset();

        mediaPlayer.setDataSource(audioPath.getLocalPath());
        // prepare is synchronous, so start only runs once the file is ready.
        mediaPlayer.prepare();
        mediaPlayer.start();
        // When playback ends by itself, the flag is cleared and the list is rebound so the stop
        // icon turns back to start.
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isAudioPlaying = false;
                notifyDataSetChanged();
            }
        });

        // These are set only after start succeeds, then every row is rebound: the new row shows
        // the stop icon and any row that was playing shows start again.
        isAudioPlaying = true;
        playingCommentId = audioPath.getCommentId();
        notifyDataSetChanged();
    }

    private void stopAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /** Frees the player once the screen is done with this adapter. */
    public void release() {
        // After this call the player cannot be reset or started again, so this must be the
        // adapter's last use of it.
        mediaPlayer.release();
    }

    private void downloadAudio(final AudioPathInfo audioPath) {
        // Downloads run off the main thread, and the result is handled back on it so the player
        // and views can be touched.
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                File dir = StorageUtil.getStorageDir(context, StoragePaths.AUDIO_DIR);
                // Each comment gets one file named after its id in the audio storage directory, so
                // a second download for the same comment targets the same file.
                File file = new File(dir, "Audio_" + audioPath.getCommentId());
                // The task's hash code is passed as the download key, so each task instance gets
                // its own key.
                return FileDownloader.getInstance(context).download(file, "" + this.hashCode(),
                        audioPath.getAudioUrl());
            }

            @Override
            protected void onPostExecute(File result) {
                super.onPostExecute(result);
                // A null result means the download failed. Nothing is saved or played, and the
                // icons stay as they were.
                if (result != null) {
                    audioPath.setLocalPath(result.getAbsolutePath());
                    // The record is saved with its local path before playback, so the next tap on
                    // this comment finds it in onClick's lookup.
                    audioPath.save();
                    try {
                        playAudio(audioPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Position 0 fills the header from the article. Any other position fills a comment row from
     * commentList at position minus one.
     */
    public void bindViewHolder(ArticleViewHolder holder, int position) {
        if (position == 0) {
            UserInfo hostInfo = article.getAuthor();
            // The level number is derived from the author's experience by FormValidator.getLevel
            // and shown as plain text.
            int level = FormValidator.getLevel(hostInfo.getExp());
            ImageLoader.getInstance().displayImage(hostInfo.getAvatar(), holder.headerAvatar, imageOptions);
            holder.levelText.setText(String.valueOf(level));
            holder.headerNameText.setText(hostInfo.getNickName());
            if (viewMode == 1) {
                holder.ownerButton.setText("只看楼主");
            } else {
                holder.ownerButton.setText("查看全部");
            }
            holder.titleText.setText(article.getTitle());
            holder.headerContentText.setText(article.getContent());

            // A new grid adapter is made on each bind, so a recycled header never shows the photos
            // of an earlier bind.
            List<String> imgUrlList = article.getImgUrlList();
            PhotoGridInfo photoGridInfo = new PhotoGridInfo(36, 3, true);
            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(context, photoGridInfo);
            holder.photoGrid.setAdapter(gridAdapter);
            gridAdapter.setImageUrls(imgUrlList);

            // The count is coloured red inside the formatted text. The span starts at offset 1,
            // right after the one-character prefix, and covers the digits: for 12 givers it spans
            // offsets 1 to 3, which is "12".
            String awardStr = String.valueOf(article.getGiverCount());
            String awardStrFormat = String.format("共%s次打赏", awardStr);
            SpannableString awardPart = new SpannableString(awardStrFormat);
            int length = awardStr.length();
            awardPart.setSpan(new ForegroundColorSpan(Color.RED), 1, length + 1, 0);
            holder.awardCountText.setText(awardPart);

            List<UserInfo> giverList = article.getGiverList();
            if (giverList != null && !giverList.isEmpty()) {
                holder.awardList.setVisibility(View.VISIBLE);
                AwardAdapter awardAdapter = new AwardAdapter(context);
                holder.awardList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                        false));
                holder.awardList.setAdapter(awardAdapter);
                // Only the first six givers are shown: with 9 givers, subList(0, 6) passes six.
                // The sublist is a view of the article's list, not a copy.
                List<UserInfo> showList = giverList.size() > 6 ? giverList.subList(0, 6) : giverList;
                awardAdapter.setUsers(showList);
            } else {
                holder.awardList.setVisibility(View.GONE);
            }

            holder.headerDateText.setText(DateUtil.formatRelativeTime(article.getTime()));
            holder.loveCountText.setText(String.valueOf(article.getClickCount()));
            holder.headerCommentCountText.setText(String.valueOf(article.getCommentCount()));

            // Both the image and the enabled state change, so a user who has already given an
            // award can't tap the icon again.
            if (canGiveAward()) {
                holder.awardIcon.setImageResource(R.drawable.ic_award);
                holder.awardIcon.setEnabled(true);
            } else {
                holder.awardIcon.setImageResource(R.drawable.ic_award_disable);
                holder.awardIcon.setEnabled(false);
            }

            holder.headerAvatar.setOnClickListener(this);
            holder.ownerButton.setOnClickListener(this);
            holder.awardIcon.setOnClickListener(this);
            // The tag holds the author's id for onClick, which opens that user's profile.
            holder.headerAvatar.setTag(hostInfo.getUserId());
        } else {
            // The first comment row hides its divider, since it sits right under the header.
            if (position == 1) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }
            // Binding writes its floor, owner id and owner flag back into the comment, and the row
            // root's tag passes this same object to the comment detail screen.
            ArticleCommentInfo comment = commentList.get(position - 1);
            // The floor is the adapter position plus one, with the header counted as floor 1: the
            // first comment, at position 1, becomes floor 2.
            comment.setFloor(position + 1);
            comment.setOwnerId(article.getAuthor().getUserId());
            UserInfo userInfo = comment.getCritic();
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), holder.userAvatar, imageOptions);
            holder.userNameText.setText(userInfo.getNickName());

            // The flag is only ever set to 1 here, and only when the commenter is the article's
            // author.
            if (isArticleAuthor(userInfo)) {
                holder.ownerIcon.setVisibility(View.VISIBLE);
                comment.setIsOwner(1);
            } else {
                holder.ownerIcon.setVisibility(View.GONE);
            }

            if (viewMode == 1) {
                holder.floorText.setVisibility(View.VISIBLE);
                holder.floorText.setText(String.format("%s楼", String.valueOf(position + 1)));
            } else {
                // INVISIBLE, unlike GONE, keeps the label's space, so row layout doesn't shift
                // between modes.
                holder.floorText.setVisibility(View.INVISIBLE);
            }

            holder.itemDateText.setText(DateUtil.formatFullTime(comment.getTime()));
            if (!StringUtil.isEmpty(comment.getContent())) {
                holder.itemContentText.setVisibility(View.VISIBLE);
                setContentWithMentions(holder.itemContentText, comment.getContent());
            } else {
                holder.itemContentText.setVisibility(View.GONE);
            }

            // A comment counts as a voice comment only if it has audio info with a non-empty URL.
            // The background image is picked by duration bucket: 60 or less, up to 180, or above,
            // so a duration of 90 gets the second image.
            AudioInfo audioInfo = comment.getAudio();
            if (audioInfo != null && !StringUtil.isEmpty(audioInfo.getUrl())) {
                holder.audioLayout.setVisibility(View.VISIBLE);
                if (audioInfo.getDuration() <= 60) {
                    holder.audioPlayLayout.setBackgroundResource(R.drawable.ic_voice_1);
                } else if (audioInfo.getDuration() <= 180) {
                    holder.audioPlayLayout.setBackgroundResource(R.drawable.ic_voice_2);
                } else {
                    holder.audioPlayLayout.setBackgroundResource(R.drawable.ic_voice_3);
                }
                holder.audioDurationText.setText(DateUtil.formatMinuteSecondChinese(audioInfo.getDuration()));
                // The same test as in onClick decides the icon, so after each rebind only the
                // playing comment shows stop.
                if (isAudioPlaying && comment.getCommentId().equals(playingCommentId)) {
                    holder.audioPlayIcon.setImageResource(R.drawable.ic_voice_stop);
                } else {
                    holder.audioPlayIcon.setImageResource(R.drawable.ic_voice_start);
                }
                // The listener and tag are set only on voice rows. Rows without audio hide the
                // whole audio layout, so its button cannot be tapped.
                holder.audioPlayLayout.setOnClickListener(this);
                holder.audioPlayLayout.setTag(comment);
            } else {
                holder.audioLayout.setVisibility(View.GONE);
            }

            List<String> imgUrlList = comment.getImgUrlList();
            PhotoGridInfo photoGridInfo = new PhotoGridInfo(108, 3, true);
            PhotoGridAdapter gridAdapter = new PhotoGridAdapter(context, photoGridInfo);
            holder.itemPhotoGrid.setAdapter(gridAdapter);
            gridAdapter.setImageUrls(imgUrlList);

            // The preview uses the reported child count, not the size of the list. For counts of 1
            // or more, the list must hold at least the first one or two entries, or the get calls
            // fail.
            int commentCount = comment.getChildCommentCount();
            if (commentCount <= 0) {
                holder.childCommentLayout.setVisibility(View.GONE);
            } else {
                List<ArticleChildCommentInfo> subCommentList = comment.getChildCommentList();
                holder.childCommentLayout.setVisibility(View.VISIBLE);
                // One child shows a single line. Two show both lines. Three or more also show the
                // link to see more, though only the first two are drawn.
                if (commentCount == 1) {
                    holder.childContentText2.setVisibility(View.GONE);
                    holder.scanMoreText.setVisibility(View.GONE);
                    setChildComment(holder.childContentText1, subCommentList.get(0));
                } else {
                    holder.childContentText2.setVisibility(View.VISIBLE);
                    if (commentCount == 2) {
                        holder.scanMoreText.setVisibility(View.GONE);
                    } else {
                        holder.scanMoreText.setVisibility(View.VISIBLE);
                    }
                    setChildComment(holder.childContentText1, subCommentList.get(0));
                    setChildComment(holder.childContentText2, subCommentList.get(1));
                }
            }

            // All row views share this adapter as listener, and the tags set below let onClick
            // tell which comment or user was tapped.
            holder.userAvatar.setOnClickListener(this);
            holder.rootView.setOnClickListener(this);
            holder.optionButton.setOnClickListener(this);
            holder.userAvatar.setTag(userInfo.getUserId());
            holder.rootView.setTag(comment);
            holder.optionButton.setTag(comment);
        }
    }

    /**
     * Returns false only when a logged-in user's id is in the giver list. Guests and articles with
     * no givers always get true: with givers A and B, user B gets false and user C gets true.
     */
    public boolean canGiveAward() {
        boolean canGive = true;
        if (UserSession.getInstance().isLoggedIn()) {
            List<UserInfo> giverList = article.getGiverList();
            if (giverList != null && !giverList.isEmpty()) {
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                // The loop does not stop at the first match, but any match makes the result false.
                for (UserInfo giver : giverList) {
                    if (giver.getUserId().equals(userInfo.getUserId())) {
                        canGive = false;
                    }
                }
            }
        }

        return canGive;
    }

    /**
     * 解析包含@的内容
     */
    private void setContentWithMentions(TextView view, String content) {
        // Text without an @ or without a space has no mention to mark, so it is set as plain text
        // with no span handling.
        if (!content.contains("@") || !content.contains(" ")) {
            view.setText(content);
            return;
        }

        SpannableStringBuilder style = new SpannableStringBuilder(content);

        int atIndex = 0, spaceIndex = 0;
        // Each pass marks from an @ up to, but not including, the next space after it, then
        // searches on from that space. In "hi @Ann ok", @ is at 3 and the space at 7, so offsets 3
        // to 7 ("@Ann") become clickable.
        while (content.indexOf("@", spaceIndex) != -1 && content.indexOf(" ", spaceIndex) != -1) {
            atIndex = content.indexOf("@", spaceIndex);
            spaceIndex = content.indexOf(" ", atIndex);
            // no space after this @, nothing more to mark
            if (spaceIndex < atIndex) {
                break;
            }

            Logger.d("ClickSpan", "@ = " + atIndex + " S = " + spaceIndex);
            // The span is given the @ position, and the range excludes the space so the space
            // itself stays plain.
            style.setSpan(new ClickableTagSpan(context, atIndex), atIndex, spaceIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        view.setText(style);
        // ClickableSpans only receive taps with a movement method set. setMovementMethod switches
        // the view to focusable and clickable, so those flags are turned off after it and must
        // stay after it.
        view.setMovementMethod(SpanClickMovementMethod.getInstance());
        view.setFocusable(false);
        view.setClickable(false);
        view.setLongClickable(false);
    }

    /**
     * Builds one child-comment preview line: the commenter's name, an owner marker if the
     * commenter wrote the article, a reply target if there is one, a full-width colon, then a
     * voice label or the text.
     */
    private void setChildComment(TextView view, ArticleChildCommentInfo comment) {
        UserInfo critic = comment.getCritic();
        UserInfo targetUser = comment.getTo();
        StringBuilder sb = new StringBuilder();
        // The name comes first, so the coloured span from offset 0 to the name's length covers
        // exactly the name.
        sb.append(critic.getNickName());
        if (isArticleAuthor(critic)) {
            sb.append(" 楼主 ");
        }
        if (targetUser != null) {
            sb.append(" 回复 ");
            sb.append(targetUser.getNickName());
        }
        sb.append("：");

        // Voice children show a fixed label instead of their text, so no mention spans are needed
        // on that path.
        AudioInfo audioInfo = comment.getAudio();
        if (audioInfo != null && !StringUtil.isEmpty(audioInfo.getUrl())) {
            String content = sb.append("[语音]").toString();

            // The owner marker is two characters long, and an image span drawing the owner icon
            // replaces them, which is why the span ends at start + 2.
            int start = content.indexOf("楼主");
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.setSpan(new ForegroundColorSpan(0xFF6EABF6), 0, critic.getNickName().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (start != -1) {
                builder.setSpan(new VerticalCenterImageSpan(context, R.drawable.ic_owner), start, start + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            view.setText(builder);
        } else {
            String content = sb.append(comment.getContent()).toString();
            int start = content.indexOf("楼主");
            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.setSpan(new ForegroundColorSpan(0xFF6EABF6), 0, critic.getNickName().length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (start != -1) {
                builder.setSpan(new VerticalCenterImageSpan(context, R.drawable.ic_owner), start, start + 2,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // The mention scan starts at the offset found for the comment's text in the built
            // line, so the name prefix before it is normally not scanned for @.
            int atIndex = 0, spaceIndex = content.indexOf(comment.getContent());
            while (content.indexOf("@", spaceIndex) != -1 && content.indexOf(" ", spaceIndex) != -1) {
                atIndex = content.indexOf("@", spaceIndex);
                spaceIndex = content.indexOf(" ", atIndex);
                // no space after this @, nothing more to mark
                if (spaceIndex < atIndex) {
                    break;
                }

                Logger.d("ClickSpan", "@ = " + atIndex + " S = " + spaceIndex);
                builder.setSpan(new ClickableTagSpan(context, atIndex), atIndex, spaceIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            view.setText(builder);
            view.setMovementMethod(SpanClickMovementMethod.getInstance());
            view.setFocusable(false);
            view.setClickable(false);
            view.setLongClickable(false);
        }
    }

    /**
     * Compares by user id, and the article must be set because its author is read on every call.
     */
    private boolean isArticleAuthor(UserInfo userInfo) {
        return article.getAuthor().getUserId().equals(userInfo.getUserId());
    }
}
