/*
 * A live room's room and chat room ids, media id, title, stream address, announcement, count,
 * subject and anchor, handed between Android components as a Parcelable. writeToParcel flattens
 * the fields in one fixed order, the protected Parcel constructor reads them back in that same
 * order, and CREATOR is the entry point the framework calls to rebuild the object.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.dreamlive.data.db.UserInfo;

/**
 * A live room to watch: rtmp is the play URL, chatRoomId the chat room, user the anchor.
 */
public class WatchLiveInfo implements Parcelable {
    private String roomId;
    private String chatRoomId;
    private String mediaId;
    private String title;
    private String rtmp;
    private String announcement;
    private int count;
    private SubjectInfo subject;
    private UserInfo user;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRtmp() {
        return rtmp;
    }

    public void setRtmp(String rtmp) {
        this.rtmp = rtmp;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SubjectInfo getSubject() {
        return subject;
    }

    public void setSubject(SubjectInfo subject) {
        this.subject = subject;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Only the ids, title, rtmp and count are printed; announcement, subject and user are left
        // out.
        return "WatchLiveInfo{roomId='" + roomId + "', chatRoomId='" + chatRoomId + "', mediaId='" + mediaId
                + "', title='" + title + "', rtmp='" + rtmp + "', count=" + count + '}';
    }

    public WatchLiveInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is a contract with WatchLiveInfo(Parcel). Parcel stores values by
        // position, not by name, so adding, removing or reordering a field here must be mirrored
        // there.
        dest.writeString(this.roomId);
        dest.writeString(this.chatRoomId);
        dest.writeString(this.mediaId);
        dest.writeString(this.title);
        dest.writeString(this.rtmp);
        dest.writeString(this.announcement);
        dest.writeInt(this.count);
        dest.writeParcelable(this.subject, flags);
        dest.writeParcelable(this.user, flags);
    }

    protected WatchLiveInfo(Parcel in) {
        this.roomId = in.readString();
        this.chatRoomId = in.readString();
        this.mediaId = in.readString();
        this.title = in.readString();
        this.rtmp = in.readString();
        this.announcement = in.readString();
        // count is read with readInt to match writeInt above; reading a different width would
        // shift every following read.
        this.count = in.readInt();
        // Both nested Parcelables are read with their own class loaders, and a null subject or
        // user comes back as null.
        this.subject = in.readParcelable(SubjectInfo.class.getClassLoader());
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<WatchLiveInfo> CREATOR = new Creator<WatchLiveInfo>() {
        @Override
        public WatchLiveInfo createFromParcel(Parcel source) {
            return new WatchLiveInfo(source);
        }

        @Override
        public WatchLiveInfo[] newArray(int size) {
            return new WatchLiveInfo[size];
        }
    };
}
