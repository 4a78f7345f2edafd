/*
 * Holds a list of notice strings and an already parsed LiveListInfo room, and can pass both
 * through an Android Parcel. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, notices first, then the room. CREATOR is the static factory the Parcelable
 * contract uses to rebuild instances.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RecommendInfo implements Parcelable {
    private List<String> noticeList;
    private LiveListInfo recommendRoom;

    public List<String> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<String> noticeList) {
        this.noticeList = noticeList;
    }

    public LiveListInfo getRecommendRoom() {
        return recommendRoom;
    }

    public void setRecommendRoom(LiveListInfo recommendRoom) {
        this.recommendRoom = recommendRoom;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker, so the reader gets null back rather than an empty
        // list.
        dest.writeStringList(this.noticeList);
        // Requires LiveListInfo to be Parcelable; a null room is written as null and read back as
        // null.
        dest.writeParcelable(this.recommendRoom, flags);
    }

    public RecommendInfo() {
    }

    protected RecommendInfo(Parcel in) {
        // Reads in the same order as writeToParcel; swapping these two lines would read the room
        // bytes as strings.
        this.noticeList = in.createStringArrayList();
        // The class loader of LiveListInfo lets the Parcel find that type when it rebuilds the
        // room.
        this.recommendRoom = in.readParcelable(LiveListInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecommendInfo> CREATOR = new Parcelable.Creator<RecommendInfo>() {
        @Override
        public RecommendInfo createFromParcel(Parcel source) {
            return new RecommendInfo(source);
        }

        @Override
        public RecommendInfo[] newArray(int size) {
            return new RecommendInfo[size];
        }
    };
}
