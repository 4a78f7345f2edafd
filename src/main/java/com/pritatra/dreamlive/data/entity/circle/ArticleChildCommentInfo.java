/*
 * Holds one reply's id, text, author, replied-to user, optional audio and time, and is Parcelable
 * so it can pass between Android components. Writing and reading follow the same order: two
 * strings, then three nested Parcelables, then the long. The nested objects go through
 * writeParcelable, which records each one's class so that readParcelable can rebuild it with the
 * class loader it is given.
 */
package com.pritatra.dreamlive.data.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.dreamlive.data.db.UserInfo;

/**
 * A reply to a comment; to is the replied-to user.
 */
public class ArticleChildCommentInfo implements Parcelable {
    private String commentId;
    private String content;
    private UserInfo critic;
    private UserInfo to;
    private AudioInfo audio;
    private long time;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserInfo getCritic() {
        return critic;
    }

    public void setCritic(UserInfo critic) {
        this.critic = critic;
    }

    public UserInfo getTo() {
        return to;
    }

    public void setTo(UserInfo to) {
        this.to = to;
    }

    public AudioInfo getAudio() {
        return audio;
    }

    public void setAudio(AudioInfo audio) {
        this.audio = audio;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Empty constructor for building a reply field by field.
     */
    public ArticleChildCommentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.content);
        // writeParcelable writes a null marker for a missing critic, to or audio, so those fields
        // come back as null after reading.
        dest.writeParcelable(this.critic, flags);
        dest.writeParcelable(this.to, flags);
        dest.writeParcelable(this.audio, flags);
        dest.writeLong(this.time);
    }

    protected ArticleChildCommentInfo(Parcel in) {
        this.commentId = in.readString();
        this.content = in.readString();
        // readParcelable looks up each object's class by the name written with it, so the loader
        // passed here must be able to load UserInfo and AudioInfo.
        this.critic = in.readParcelable(UserInfo.class.getClassLoader());
        this.to = in.readParcelable(UserInfo.class.getClassLoader());
        this.audio = in.readParcelable(AudioInfo.class.getClassLoader());
        // The long was written last, so it is read last; reading it any earlier would shift every
        // value after it.
        this.time = in.readLong();
    }

    public static final Creator<ArticleChildCommentInfo> CREATOR = new Creator<ArticleChildCommentInfo>() {
        @Override
        public ArticleChildCommentInfo createFromParcel(Parcel source) {
            return new ArticleChildCommentInfo(source);
        }

        @Override
        public ArticleChildCommentInfo[] newArray(int size) {
            // Used when Android reads an array of replies; every slot starts as null.
            return new ArticleChildCommentInfo[size];
        }
    };
}
