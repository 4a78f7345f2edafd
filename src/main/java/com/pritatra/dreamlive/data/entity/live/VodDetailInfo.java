/*
 * A replay's media id, playback address, start time, announcement and anchor, passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor form a matched
 * pair, and CREATOR is what the framework calls to rebuild the object on the receiving side.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.dreamlive.data.db.UserInfo;

/**
 * A replay to play; startTime (ms) is the time its danmu are measured from.
 */
public class VodDetailInfo implements Parcelable {
    private String mediaId;
    private String playback;
    private long startTime;
    private String announcement;
    private UserInfo user;

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getPlayback() {
        return playback;
    }

    public void setPlayback(String playback) {
        this.playback = playback;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public VodDetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in a fixed order (mediaId, playback, startTime, announcement, user), and
        // the Parcel constructor must read them back in exactly this order, or every later field
        // reads the wrong bytes.
        dest.writeString(this.mediaId);
        dest.writeString(this.playback);
        dest.writeLong(this.startTime);
        dest.writeString(this.announcement);
        dest.writeParcelable(this.user, flags);
    }

    protected VodDetailInfo(Parcel in) {
        this.mediaId = in.readString();
        this.playback = in.readString();
        this.startTime = in.readLong();
        this.announcement = in.readString();
        // The nested UserInfo is found through its own class loader, and a null user written above
        // comes back as null.
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    public static final Creator<VodDetailInfo> CREATOR = new Creator<VodDetailInfo>() {
        @Override
        public VodDetailInfo createFromParcel(Parcel source) {
            return new VodDetailInfo(source);
        }

        @Override
        public VodDetailInfo[] newArray(int size) {
            return new VodDetailInfo[size];
        }
    };
}
