/*
 * Holds one top-level comment on an article, with the critic, an optional voice clip, images, its
 * floor and a first batch of child replies. The class is Parcelable, so it can travel between
 * Android components in an Intent or Bundle. writeToParcel and the Parcel constructor must read
 * and write the same eleven fields in the same order. Nested objects are flattened through the
 * Parcelable support of UserInfo, AudioInfo and ArticleChildCommentInfo.
 */
package com.pritatra.dreamlive.data.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.dreamlive.data.db.UserInfo;

import java.util.List;

/**
 * A comment on an article with its first replies; isOwner and ownerId are set by the client.
 */
public class ArticleCommentInfo implements Parcelable {
    private String commentId;
    private String content;
    private UserInfo critic;
    private AudioInfo audio;
    private List<String> imgUrlList;
    private long time;
    /**
     * Position of the comment in the article's thread, sent as a plain int; nothing here checks
     * its range.
     */
    private int floor;
    /**
     * Stored apart from childCommentList, and nothing in this class ties the two, so this count
     * need not equal the list's size.
     */
    private int childCommentCount;
    private List<ArticleChildCommentInfo> childCommentList;
    /**
     * An int flag, not a boolean; it is parcelled with writeInt and read back unchanged, so any
     * value round-trips.
     */
    private int isOwner;
    private String ownerId;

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

    public AudioInfo getAudio() {
        return audio;
    }

    public void setAudio(AudioInfo audio) {
        this.audio = audio;
    }

    public List<String> getImgUrlList() {
        return imgUrlList;
    }

    public void setImgUrlList(List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getChildCommentCount() {
        return childCommentCount;
    }

    public void setChildCommentCount(int childCommentCount) {
        this.childCommentCount = childCommentCount;
    }

    public List<ArticleChildCommentInfo> getChildCommentList() {
        return childCommentList;
    }

    public void setChildCommentList(List<ArticleChildCommentInfo> childCommentList) {
        this.childCommentList = childCommentList;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public ArticleCommentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one for one, so
     * adding, removing or reordering a field here must be mirrored there. Null strings and a null
     * critic or audio are written as null markers. A null imgUrlList or childCommentList is
     * written as a -1 length.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.commentId);
        dest.writeString(this.content);
        dest.writeParcelable(this.critic, flags);
        dest.writeParcelable(this.audio, flags);
        dest.writeStringList(this.imgUrlList);
        dest.writeLong(this.time);
        dest.writeInt(this.floor);
        dest.writeInt(this.childCommentCount);
        dest.writeTypedList(this.childCommentList);
        dest.writeInt(this.isOwner);
        dest.writeString(this.ownerId);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. createStringArrayList and
     * createTypedArrayList return null for a list that was written as null, so a comment with no
     * images or replies keeps null lists rather than empty ones.
     */
    protected ArticleCommentInfo(Parcel in) {
        this.commentId = in.readString();
        this.content = in.readString();
        this.critic = in.readParcelable(UserInfo.class.getClassLoader());
        this.audio = in.readParcelable(AudioInfo.class.getClassLoader());
        this.imgUrlList = in.createStringArrayList();
        this.time = in.readLong();
        this.floor = in.readInt();
        this.childCommentCount = in.readInt();
        // Rebuilds each reply through ArticleChildCommentInfo.CREATOR, so that class must write
        // its own fields in a matching order.
        this.childCommentList = in.createTypedArrayList(ArticleChildCommentInfo.CREATOR);
        this.isOwner = in.readInt();
        this.ownerId = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class; removing or renaming it
     * makes unparcelling fail at runtime.
     */
    public static final Creator<ArticleCommentInfo> CREATOR = new Creator<ArticleCommentInfo>() {
        @Override
        public ArticleCommentInfo createFromParcel(Parcel source) {
            return new ArticleCommentInfo(source);
        }

        @Override
        public ArticleCommentInfo[] newArray(int size) {
            return new ArticleCommentInfo[size];
        }
    };
}
