/*
 * Holds what a broadcaster receives when a room is opened: the room id, a separate chat room id,
 * the publish settings and a vote subject. It is Parcelable so it can be handed to the
 * broadcasting screen. Its four fields are written and read in one fixed order.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The room opened for a broadcast; stream is the publish settings as JSON text.
 */
public class StartLiveInfo implements Parcelable {
    private String roomId;
    /**
     * A separate id from roomId; the chat side and the video room are addressed by different keys.
     */
    private String chatRoomId;
    /**
     * JSON kept as raw text; this class does not parse it, so the reader must.
     */
    private String stream;
    /**
     * Written with writeParcelable, so SubjectInfo must itself be Parcelable; it may be null when
     * the room has no subject.
     */
    private SubjectInfo subject;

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

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public SubjectInfo getSubject() {
        return subject;
    }

    public void setSubject(SubjectInfo subject) {
        this.subject = subject;
    }

    public StartLiveInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is roomId, chatRoomId, stream, subject, and the Parcel constructor must read in that
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.roomId);
        dest.writeString(this.chatRoomId);
        dest.writeString(this.stream);
        dest.writeParcelable(this.subject, flags);
    }

    /**
     * Mirrors writeToParcel. SubjectInfo's class loader is passed so the nested subject can be
     * rebuilt.
     */
    protected StartLiveInfo(Parcel in) {
        this.roomId = in.readString();
        this.chatRoomId = in.readString();
        this.stream = in.readString();
        this.subject = in.readParcelable(SubjectInfo.class.getClassLoader());
    }

    public static final Creator<StartLiveInfo> CREATOR = new Creator<StartLiveInfo>() {
        @Override
        public StartLiveInfo createFromParcel(Parcel source) {
            return new StartLiveInfo(source);
        }

        @Override
        public StartLiveInfo[] newArray(int size) {
            return new StartLiveInfo[size];
        }
    };
}
