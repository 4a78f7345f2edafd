/*
 * Holds a live room as shown in a list: room id, title, cover, watcher count and host. It is
 * Parcelable so a tapped entry can be passed on to the room screen. Its five fields are written
 * and read in one fixed order.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.dreamlive.data.db.UserInfo;

/**
 * A live room in a list; count is the number of watchers.
 */
public class LiveListInfo implements Parcelable {
    /**
     * The room key for a live broadcast; a replay is keyed by mediaId in LiveHistoryInfo instead.
     */
    private String roomId;
    private String title;
    private String coverUrl;
    private int count;
    private UserInfo user;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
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

    public LiveListInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is roomId, title, coverUrl, count, user, and the Parcel constructor reads them in that
     * order; any new field must be added in the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.count);
        dest.writeParcelable(this.user, flags);
    }

    /**
     * Reads in the order writeToParcel wrote. A null user comes back as null, so list views must
     * allow for a missing host.
     */
    protected LiveListInfo(Parcel in) {
        this.roomId = in.readString();
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.count = in.readInt();
        this.user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; Android reads this field reflectively to create
     * instances and arrays.
     */
    public static final Creator<LiveListInfo> CREATOR = new Creator<LiveListInfo>() {
        @Override
        public LiveListInfo createFromParcel(Parcel source) {
            return new LiveListInfo(source);
        }

        @Override
        public LiveListInfo[] newArray(int size) {
            return new LiveListInfo[size];
        }
    };
}
