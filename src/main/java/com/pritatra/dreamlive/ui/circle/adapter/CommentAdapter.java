/*
 * Shows one top-level comment as a header row, followed by its child replies, and plays the voice
 * clips attached to either. Position 0 binds the ArticleCommentInfo given to the constructor, and
 * each later position maps to childComments at position - 1. Bind code registers this adapter as
 * the click listener and puts what a click needs into the view's tag; onClick then dispatches on
 * the view id. A single MediaPlayer serves every row. audioPlaying and playingCommentId record
 * which comment is sounding so bind can draw the stop icon on that row, and every change to them
 * is followed by notifyDataSetChanged. A clip plays from a stored local path and is downloaded and
 * recorded first when no path is stored.
 */
package com.pritatra.dreamlive.ui.circle.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderel.http.download.FileDownloader;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.AudioPathInfo;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleChildCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.ArticleCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.AudioInfo;
import com.pritatra.dreamlive.data.entity.circle.CommentReplyInfo;
import com.pritatra.dreamlive.data.entity.common.PhotoGridInfo;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.circle.span.ClickableImageSpan;
import com.pritatra.dreamlive.ui.circle.span.ClickableTagSpan;
import com.pritatra.dreamlive.ui.circle.span.SpanClickMovementMethod;
import com.pritatra.dreamlive.ui.circle.span.VerticalCenterImageSpan;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StorageUtil;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.widget.CircleAvatarView;
import com.pritatra.dreamlive.widget.CustomGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder>
        implements View.OnClickListener
{
    /**
     * Receives the id of a child comment whose delete control was tapped, from either the delete
     * icon or the inline delete span.
     */
    public interface OnDeleteListener
    {
        void onDeleteComment(String commentId);
    }

    private Context context;

    private ArticleCommentInfo comment;
    private List<ArticleChildCommentInfo> childComments;

    private DisplayImageOptions options;

    private OnDeleteListener deleteListener;

    /**
     * Created once in the constructor and reused for every clip; release frees it.
     */
    private MediaPlayer player;
    /**
     * With playingCommentId, tells bind which row shows the stop icon. playAudio sets it, and it
     * is cleared on completion or when the sounding clip is tapped again.
     */
    private boolean audioPlaying = false;
    /**
     * Read only while audioPlaying is true, and playAudio sets it in the same step as that flag,
     * so its starting value is never compared.
     */
    private String playingCommentId = "";

    public CommentAdapter(Context context, ArticleCommentInfo comment)
    {
        this.context = context;
        this.comment = comment;

        player = new MediaPlayer();

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_default_avatar_middle)
                .showImageOnFail(R.drawable.ic_default_avatar_middle)
                .showImageOnLoading(R.drawable.ic_default_avatar_middle)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();
    }

    public void setDeleteListener(OnDeleteListener deleteListener)
    {
        this.deleteListener = deleteListener;
    }

    /**
     * Stores the given list object; null is allowed and leaves only the header row.
     */
    public void setChildComments(List<ArticleChildCommentInfo> childInfos)
    {
        this.childComments = childInfos;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object stored earlier, creating one if none exists, so a list passed
     * to setChildComments is itself modified. A null argument still triggers a refresh.
     */
    public void addChildComments(List<ArticleChildCommentInfo> childComments)
    {
        if(this.childComments == null)
        {
            this.childComments = new ArrayList<ArticleChildCommentInfo>();
        }
        if(childComments != null)
        {
            this.childComments.addAll(childComments);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place; the header row stays.
     */
    public void clearChildComments()
    {
        if(this.childComments != null)
        {
            this.childComments.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Counts replies only, whereas getItemCount also adds the header.
     */
    public int getChildCount()
    {
        return childComments != null ? childComments.size() : 0;
    }

    /**
     * Uses layout resource ids as view types. onCreateViewHolder can then inflate viewType
     * directly, and CommentViewHolder uses it to decide which views to look up.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position == 0 ? R.layout.layout_circle_comment_header
                : R.layout.list_item_child_comment;
    }

    @Override
    public int getItemCount()
    {
        // The extra one is the header, which is shown even when there are no replies.
        return (childComments != null ? childComments.size() : 0) + 1;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(viewType, null);
        return new CommentViewHolder(view, viewType);
    }

    @Override
    public void onClick(View v)
    {
        // The tag is the header author's user id, set in onBindViewHolder.
        if(v.getId() == R.id.CircleAvatarView_User_Header)
        {
            String userId = (String) v.getTag();
            ActivityNavigator.startUserInfoById(context, userId);
        }
        else if(v.getId() == R.id.LinearLayout_Root_View)
        {
            // Replying needs an account, so a logged-out tap opens the account screen instead.
            if(!UserSession.getInstance().isLoggedIn())
            {
                ActivityNavigator.startAccountActivity(context);
            }
            else
            {
                ArticleChildCommentInfo childComment = (ArticleChildCommentInfo) v.getTag();
                // The reply targets the child's author but carries the header comment's id, so
                // replies to any child are filed under the same top comment.
                CommentReplyInfo commentReplyInfo = new CommentReplyInfo(2,
                        null, childComment.getCritic().getUserId(), comment.getCommentId());
                ActivityNavigator.startCircleCommentEdit(context, commentReplyInfo);
            }
        }
        else if(v.getId() == R.id.RelativeLayout_Audio_Play_Header
                || v.getId() == R.id.RelativeLayout_Audio_Play)
        {
            AudioPathInfo audioPathInfo = (AudioPathInfo) v.getTag();

            // Tapping the clip that is sounding stops it. Tapping any other clip starts it, and
            // playAudio stops the old one first.
            if(audioPlaying && audioPathInfo.getCommentId().equals(playingCommentId))
            {
                stopAudio();
                audioPlaying = false;
                notifyDataSetChanged();
            }
            else
            {
                // Looks for a stored local copy by comment id. downloadAudio saves one after its
                // first successful fetch, so later taps play from disk without downloading again.
                List<AudioPathInfo> audioPathInfoList =
                        AudioPathInfo.find(AudioPathInfo.class, "comment_id = ?", audioPathInfo.getCommentId());

                Logger.d("AudioList", "AudioList = " + audioPathInfoList.toString());

                if(!audioPathInfoList.isEmpty())
                {
                    // Playback errors are printed and dropped; audioPlaying and playingCommentId
                    // keep their previous values.
                    try
                    {
                        playAudio(audioPathInfoList.get(0));
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    downloadAudio(audioPathInfo);
                }
            }
        }
        else if(v.getId() == R.id.ImageView_Delete)
        {
            // The tag is the child comment id, and it is set only on rows where canDelete allowed
            // the icon.
            String commentId = (String) v.getTag();
            if(deleteListener != null)
            {
                deleteListener.onDeleteComment(commentId);
            }
        }
    }

    /**
     * Plays one stored file and marks its comment as sounding. Any exception from the player
     * reaches the caller before the state fields change.
     */
    private void playAudio(AudioPathInfo info) throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException
    {
        if(player != null && player.isPlaying())
        {
            player.stop();
        }
        // reset returns the player to the idle state, the only state in which MediaPlayer accepts
        // setDataSource. This holds whether the last clip finished, was stopped or never ran.
        player.reset();

        player.setDataSource(info.getLocalPath());
        // prepare blocks until the local file is ready, so start follows only after a successful
        // prepare.
        player.prepare();
        player.start();
        // On completion the flag is cleared but the id is kept; with audioPlaying false, no row
        // shows the stop icon.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer)
            {
                audioPlaying = false;
                notifyDataSetChanged();
            }
        });
        // Set only after start returned, so a clip that failed to start never shows the stop icon.
        audioPlaying = true;
        playingCommentId = info.getCommentId();
        notifyDataSetChanged();
    }

    /**
     * Only stops playback. The next playAudio resets the player before reuse, and callers clear
     * audioPlaying themselves.
     */
    private void stopAudio()
    {
        if(player != null && player.isPlaying())
        {
            player.stop();
        }
    }

    /**
     * Frees the player once the screen is done with this adapter.
     */
    public void release()
    {
        player.release();
    }

    /**
     * Fetches a clip in the background, then records its local path and plays it.
     */
    private void downloadAudio(final AudioPathInfo audioPath)
    {
        new AsyncTask<Void, Void, File>()
        {
            @Override
            protected File doInBackground(Void... params)
            {
                File audioDir = StorageUtil.getStorageDir(context, StoragePaths.AUDIO_DIR);
                // The file name comes from the comment id, so each comment uses one fixed file in
                // the audio directory and fetching it again targets the same path.
                File file = new File(audioDir, "Audio_" + audioPath.getCommentId());
                return FileDownloader.getInstance(context).download(file, this.hashCode()+"", audioPath.getAudioUrl());
            }

            @Override
            protected void onPostExecute(File file)
            {
                super.onPostExecute(file);
                // A null result leaves all state untouched: nothing plays, no path is saved, and
                // the next tap tries the download again.
                if(file != null)
                {
                    audioPath.setLocalPath(file.getAbsolutePath());
                    // Persisting the path lets onClick's lookup by comment id find the file next
                    // time.
                    audioPath.save();
                    try
                    {
                        playAudio(audioPath);
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position)
    {
        // Each branch below sets visibility both ways because RecyclerView reuses holders, so a
        // value left over from an earlier bind must be overwritten.
        if(position == 0)
        {
            UserInfo userInfo = comment.getCritic();

            ImageLoader.getInstance().displayImage(userInfo.getAvatar(),
                    holder.avatar, options);
            holder.nameView.setText(userInfo.getNickName());
            // Only the value 1 shows the owner icon; any other value hides it.
            if(comment.getIsOwner() == 1)
            {
                holder.ownerIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.ownerIcon.setVisibility(View.GONE);
            }
            // Shows the floor number followed by 楼; floor 3 gives "3楼".
            holder.floorView.setText(String.format("%s楼", String.valueOf(comment.getFloor())));
            holder.dateView.setText(DateUtil.formatFullTime(comment.getTime()));

            if(!StringUtil.isEmpty(comment.getContent()))
            {
                holder.contentView.setVisibility(View.VISIBLE);
                applyMentionSpans(holder.contentView, comment.getContent());
            }
            else
            {
                holder.contentView.setVisibility(View.GONE);
            }

            AudioInfo audio = comment.getAudio();
            if(audio != null && !StringUtil.isEmpty(comment.getAudio().getUrl()))
            {
                holder.audioHeader.setVisibility(View.VISIBLE);

                // Picks the background by duration band: up to 60 gives ic_voice_1, over 60 up to
                // 180 gives ic_voice_2, and above that gives ic_voice_3. A duration of 90 falls in
                // the second band.
                if(audio.getDuration() <= 60)
                {
                    holder.audioPlayHeader.setBackgroundResource(R.drawable.ic_voice_1);
                }
                else if(audio.getDuration() <= 180)
                {
                    holder.audioPlayHeader.setBackgroundResource(R.drawable.ic_voice_2);
                }
                else
                {
                    holder.audioPlayHeader.setBackgroundResource(R.drawable.ic_voice_3);
                }

                holder.durationHeader.setText(DateUtil.formatMinuteSecondChinese(audio.getDuration()));

                // The stop icon appears only on the comment that is currently sounding.
                if(audioPlaying && comment.getCommentId().equals(playingCommentId))
                {
                    holder.audioPlayIconHeader.setImageResource(R.drawable.ic_voice_stop);
                }
                else
                {
                    holder.audioPlayIconHeader.setImageResource(R.drawable.ic_voice_start);
                }

                // The tag carries the comment id and URL with no local path; onClick looks up the
                // stored path by id and downloads from the URL when none is found.
                AudioPathInfo audioPathInfo = new AudioPathInfo(comment.getCommentId(),
                        audio.getUrl(), null);
                holder.audioPlayHeader.setOnClickListener(this);
                holder.audioPlayHeader.setTag(audioPathInfo);
            }
            else
            {
                holder.audioHeader.setVisibility(View.GONE);
            }

            List<String> photoList = comment.getImgUrlList();
            // Each bind builds a fresh grid adapter for the header's image URLs.
            PhotoGridInfo photoGridInfo = new PhotoGridInfo(36, 3, true);
            PhotoGridAdapter photoAdapter = new PhotoGridAdapter(context, photoGridInfo);
            holder.photoGrid.setAdapter(photoAdapter);
            photoAdapter.setImageUrls(photoList);

            holder.avatar.setOnClickListener(this);
            holder.avatar.setTag(comment.getCritic().getUserId());
        }
        else
        {
            // Children start at position 1, so the header's slot is subtracted.
            ArticleChildCommentInfo childComment = childComments.get(position - 1);
            // When the reply has text, the whole line is built in one TextView, including the date
            // and the delete marker for replies without audio. Without text, only the author line
            // is shown.
            if(!StringUtil.isEmpty(childComment.getContent()))
            {
                bindCommentBody(holder.childContent, childComment);
            }
            else
            {
                bindAuthorLine(holder.childContent, childComment);
            }

            AudioInfo audio = childComment.getAudio();
            if(audio != null && !StringUtil.isEmpty(childComment.getAudio().getUrl()))
            {
                holder.audioLayout.setVisibility(View.VISIBLE);

                if(audio.getDuration() <= 60)
                {
                    holder.audioPlay.setBackgroundResource(R.drawable.ic_voice_1);
                }
                else if(audio.getDuration() <= 180)
                {
                    holder.audioPlay.setBackgroundResource(R.drawable.ic_voice_2);
                }
                else
                {
                    holder.audioPlay.setBackgroundResource(R.drawable.ic_voice_3);
                }

                // The date gets its own view only for replies with audio; text replies carry it
                // inside the line built by bindCommentBody.
                holder.childDuration.setText(DateUtil.formatMinuteSecondChinese(audio.getDuration()));
                holder.childDate.setText(DateUtil.formatFullTime(childComment.getTime()));

                if(audioPlaying && childComment.getCommentId().equals(playingCommentId))
                {
                    holder.audioPlayIcon.setImageResource(R.drawable.ic_voice_stop);
                }
                else
                {
                    holder.audioPlayIcon.setImageResource(R.drawable.ic_voice_start);
                }

                AudioPathInfo audioPathInfo = new AudioPathInfo(childComment.getCommentId(),
                        audio.getUrl(), null);
                holder.audioPlay.setOnClickListener(this);
                holder.audioPlay.setTag(audioPathInfo);

                // The separate delete icon is used only for replies with audio; text replies
                // without audio get the inline delete span instead.
                if(canDelete(childComment.getCritic()))
                {
                    holder.deleteIcon.setVisibility(View.VISIBLE);
                    holder.deleteIcon.setOnClickListener(this);
                    holder.deleteIcon.setTag(childComment.getCommentId());
                }
                else
                {
                    holder.deleteIcon.setVisibility(View.GONE);
                }
            }
            else
            {
                holder.audioLayout.setVisibility(View.GONE);
            }

            // A tap elsewhere on the row starts a reply to this child; the tag is read back in
            // onClick.
            holder.rootView.setOnClickListener(this);
            holder.rootView.setTag(childComment);
        }
    }

    private void applyMentionSpans(TextView textView, String text)
    {
        if(text.contains("@") && text.contains(" "))
        {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            int start_index = 0;
            int end_index = 0;
            while(text.indexOf("@", start_index) != -1 && text.indexOf(" ", end_index) != -1)
            {
                start_index = text.indexOf("@", start_index);
                end_index = text.indexOf(" ", start_index);
                if(end_index == -1)
                {
                    // no space after the last mention
                    break;
                }
                if(end_index >= start_index)
                {
                    Logger.d("ClickSpan", "@ = " + start_index + " S = " + end_index);
                    ClickableTagSpan span = new ClickableTagSpan(context, start_index);
                    builder.setSpan(span, start_index, end_index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Resuming at the space means the next search begins after this mention.
                start_index = end_index;
            }
            textView.setText(builder);
            // LinkMovementMethod is what delivers taps to the clickable spans.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        else
        {
            textView.setText(text);
        }
    }

    /**
     * Builds "name[ 楼主 ][ 回复 target]：" for a reply with no text. The name is coloured and the
     * first occurrence of 楼主 is covered by the owner image.
     */
    private void bindAuthorLine(TextView contentTextView, ArticleChildCommentInfo childInfo)
    {
        UserInfo commentUserInfo = childInfo.getCritic();
        UserInfo targetUserInfo = childInfo.getTo();
        StringBuffer buffer = new StringBuffer();

        buffer.append(commentUserInfo.getNickName());
        if(isOwner(commentUserInfo))
        {
            buffer.append(" 楼主 ");
        }

        if(targetUserInfo != null)
        {
            buffer.append(" 回复 ");
            buffer.append(targetUserInfo.getNickName());
        }
        buffer.append("：");

        String finalText = buffer.toString();
        int startOwner = finalText.indexOf("楼主");

        SpannableStringBuilder builder = new SpannableStringBuilder(finalText);
        // The name always starts the line, so the colour covers exactly indices 0 to its length.
        builder.setSpan(new ForegroundColorSpan(0xFF6EABF6), 0,
                commentUserInfo.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(startOwner != -1)
        {
            VerticalCenterImageSpan span = new VerticalCenterImageSpan(context, R.drawable.ic_owner);
            builder.setSpan(span, startOwner, startOwner + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentTextView.setText(builder);
    }

    /**
     * Builds one line: author, optional owner mark and reply target, the content, then date and
     * delete marker only when the comment has no audio. The owner mark follows the name and the
     * delete marker is the last match; the date's span comes from indexOf, so its first match wins.
     */
    private void bindCommentBody(TextView contentTextView, final ArticleChildCommentInfo childInfo)
    {
        UserInfo commentUserInfo = childInfo.getCritic();
        UserInfo targetUserInfo = childInfo.getTo();
        // The date is formatted once, so the string appended and the string searched for are
        // identical.
        String date = DateUtil.formatFullTime(childInfo.getTime());

        StringBuffer buffer = new StringBuffer();

        buffer.append(commentUserInfo.getNickName());
        if(isOwner(commentUserInfo))
        {
            buffer.append(" 楼主 ");
        }

        if(targetUserInfo != null)
        {
            buffer.append(" 回复 ");
            buffer.append(targetUserInfo.getNickName());
        }
        buffer.append("：");

        String contentText = childInfo.getContent();
        buffer.append(contentText);

        // The two-space separator also ends a mention at the very end of the content, letting the
        // loop below tag it.
        if(!hasAudio(childInfo))
        {
            buffer.append("  ");
            buffer.append(date);
        }

        if(!hasAudio(childInfo) && canDelete(commentUserInfo))
        {
            buffer.append("  ");
            buffer.append("delete");
        }

        String finalText = buffer.toString();
        // Worked out from the name length rather than searched for, since the mark sits right
        // after the name and one space. For "Amy" the text "Amy 楼主 " puts 楼 at index 4. The value
        // is -1 when the author is not the owner.
        int startOwner = isOwner(commentUserInfo) ? commentUserInfo.getNickName().length() + 1 : -1;
        int startDate = finalText.indexOf(date);
        int startDelete = finalText.lastIndexOf("delete");

        SpannableStringBuilder builder = new SpannableStringBuilder(finalText);
        builder.setSpan(new ForegroundColorSpan(0xFF6EABF6), 0,
                commentUserInfo.getNickName().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(startOwner != -1)
        {
            VerticalCenterImageSpan span = new VerticalCenterImageSpan(context, R.drawable.ic_owner);
            builder.setSpan(span, startOwner, startOwner + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // The mention search starts where the content is first found, so an "@" inside names
        // placed before it is skipped as long as the content first appears after them.
        int start_index = finalText.indexOf(childInfo.getContent());
        int end_index = start_index;
        // Runs the same loop as applyMentionSpans, but over the whole line, so span offsets are
        // positions in finalText.
        while(finalText.indexOf("@", start_index) != -1 && finalText.indexOf(" ", end_index) != -1)
        {
            start_index = finalText.indexOf("@", start_index);
            end_index = finalText.indexOf(" ", start_index);
            if(end_index == -1)
            {
                // no space after the last mention
                break;
            }
            if(end_index >= start_index)
            {
                Logger.d("ClickSpan", "@ = " + start_index + " S = " + end_index);
                ClickableTagSpan span = new ClickableTagSpan(context, start_index);
                builder.setSpan(span, start_index, end_index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            start_index = end_index;
        }

        // This guard matches the one that appended the date, so startDate is only used when the
        // date is present. The date is shown grey at three-quarter size.
        if(!hasAudio(childInfo))
        {
            ForegroundColorSpan fontSpan = new ForegroundColorSpan(0xFFCCCCCC);
            builder.setSpan(fontSpan, startDate, startDate + date.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75f);
            builder.setSpan(sizeSpan, startDate, startDate + date.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if(!hasAudio(childInfo) && canDelete(commentUserInfo))
        {
            // The listener is read when the span is tapped, so a listener set after binding still
            // receives the child's id.
            ClickableImageSpan deleteSpan = new ClickableImageSpan(context, R.drawable.ic_delete, 1)
            {
                @Override
                public void onClick(View v)
                {
                    String commentId = childInfo.getCommentId();
                    if(deleteListener != null)
                    {
                        deleteListener.onDeleteComment(commentId);
                    }
                }
            };
            // 6 is the length of "delete", so the image covers exactly the marker word.
            builder.setSpan(deleteSpan, startDelete, startDelete + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentTextView.setText(builder);
        // Setting a movement method turns the TextView's focusable and clickable flags on, so the
        // three calls below must stay after it to switch them back off.
        contentTextView.setMovementMethod(SpanClickMovementMethod.getInstance());
        contentTextView.setFocusable(false);
        contentTextView.setClickable(false);
        contentTextView.setLongClickable(false);
    }

    /**
     * Applies the same test the bind code uses inline to decide whether the audio layout is shown.
     */
    private boolean hasAudio(ArticleChildCommentInfo childCommentInfo)
    {
        return childCommentInfo.getAudio() != null
                && !StringUtil.isEmpty(childCommentInfo.getAudio().getUrl());
    }

    /**
     * Compares the post owner's id, taken from the header comment, with the given user's id.
     */
    private boolean isOwner(UserInfo userInfo)
    {
        return comment.getOwnerId().equals(userInfo.getUserId());
    }

    /**
     * True only when someone is logged in and the current user is the post owner, the header
     * comment's author or the given user. A logged-out session always gets false.
     */
    private boolean canDelete(UserInfo userInfo)
    {
        boolean result = false;
        if(UserSession.getInstance().isLoggedIn())
        {
            UserInfo currentUser = UserSession.getInstance().getUserInfo();
            String ownerId = comment.getOwnerId();
            String criticId = comment.getCritic().getUserId();
            if(ownerId.equals(currentUser.getUserId()))
            {
                result = true;
            }
            else if(criticId.equals(currentUser.getUserId()))
            {
                result = true;
            }
            else if(userInfo.getUserId().equals(currentUser.getUserId()))
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Looks up only the views of its own layout and leaves the other group null. onBindViewHolder
     * touches the header group only at position 0, which matches getItemViewType.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder
    {

        private CircleAvatarView avatar;
        private TextView nameView;
        private ImageView ownerIcon;
        private TextView floorView;
        private TextView dateView;
        private TextView contentView;
        private CustomGridView photoGrid;
        private RelativeLayout audioHeader;
        private RelativeLayout audioPlayHeader;
        private ImageView audioPlayIconHeader;
        private TextView durationHeader;

        private LinearLayout rootView;
        private TextView childContent;
        private RelativeLayout audioLayout;
        private RelativeLayout audioPlay;
        private ImageView audioPlayIcon;
        private TextView childDuration;
        private TextView childDate;
        private ImageView deleteIcon;

        public CommentViewHolder(View itemView, int viewType)
        {
            super(itemView);
            if(viewType == R.layout.layout_circle_comment_header)
            {
                avatar = (CircleAvatarView) itemView.findViewById(R.id.CircleAvatarView_User_Header);
                nameView = (TextView) itemView.findViewById(R.id.TextView_Name_Header);
                ownerIcon = (ImageView) itemView.findViewById(R.id.ImageView_Owner);
                floorView = (TextView) itemView.findViewById(R.id.TextView_Floor);
                dateView = (TextView) itemView.findViewById(R.id.TextView_Date_Header);
                contentView = (TextView) itemView.findViewById(R.id.TextView_Content_Header);
                photoGrid = (CustomGridView) itemView.findViewById(R.id.GridView_Photo);
                audioHeader = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Audio_Header);
                audioPlayHeader = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Audio_Play_Header);
                audioPlayIconHeader = (ImageView) itemView.findViewById(R.id.ImageView_Play_Label_Header);
                durationHeader = (TextView) itemView.findViewById(R.id.TextView_Duration_Header);
            }
            else
            {
                rootView = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root_View);
                childContent = (TextView) itemView.findViewById(R.id.TextView_Content);
                audioLayout = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Audio);
                audioPlay = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Audio_Play);
                audioPlayIcon = (ImageView) itemView.findViewById(R.id.ImageView_Play_Label);
                childDuration = (TextView) itemView.findViewById(R.id.TextView_Duration);
                childDate = (TextView) itemView.findViewById(R.id.TextView_Date);
                deleteIcon = (ImageView) itemView.findViewById(R.id.ImageView_Delete);
            }
        }
    }
}
