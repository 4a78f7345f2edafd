/*
 * Holds a past show that can be replayed: media id, title, cover, a count, the host and its start
 * time and duration. It is Parcelable so the entry can be passed to a replay screen. writeToParcel
 * and the Parcel constructor must keep the same seven-field order. The host is flattened through
 * UserInfo's own Parcelable support.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.dreamlive.data.db.UserInfo;

/**
 * A past show (replay); startTime in milliseconds, duration in seconds.
 */
public class LiveHistoryInfo implements Parcelable {
    /**
     * Identifies the recorded media, not a room; LiveListInfo uses roomId for live rooms instead.
     */
    private String mediaId;
    private String title;
    private String coverUrl;
    /**
     * A plain int count with no bound; LiveListInfo uses a field of the same name for its number
     * of watchers.
     */
    private int count;
    private UserInfo user;
    private long startTime;
    /**
     * A long in seconds, unlike startTime in milliseconds; mixing the two units without scaling by
     * 1000 gives times that are wrong by that factor.
     */
    private long duration;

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

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public LiveHistoryInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order. A null user is written as a null marker and comes back
     * as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mediaId);
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.count);
        dest.writeParcelable(this.user, flags);
        dest.writeLong(this.startTime);
        dest.writeLong(this.duration);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. readParcelable uses UserInfo's class loader
     * so the host can be rebuilt.
     */
    protected LiveHistoryInfo(Parcel in) {
        this.mediaId = in.readString();
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.count = in.readInt();
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
        this.startTime = in.readLong();
        this.duration = in.readLong();
    }

    /**
     * Android finds this static field by name when it unparcels; renaming it breaks unparcelling.
     */
    public static final Creator<LiveHistoryInfo> CREATOR = new Creator<LiveHistoryInfo>() {
        @Override
        public LiveHistoryInfo createFromParcel(Parcel source) {
            return new LiveHistoryInfo(source);
        }

        @Override
        public LiveHistoryInfo[] newArray(int size) {
            return new LiveHistoryInfo[size];
        }
    };
}
