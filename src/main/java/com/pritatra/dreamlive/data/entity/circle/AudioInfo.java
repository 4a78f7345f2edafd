/*
 * Holds a voice clip: the file key and its length. It is Parcelable so it can be nested inside
 * ArticleCommentInfo's parcel. Its two fields are written and read in the same order.
 */
package com.pritatra.dreamlive.data.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A voice comment: url is the uploaded file key, duration is in seconds. Also sent as the
 * "audio" field when a comment is published.
 */
public class AudioInfo implements Parcelable {
    private String url;
    /**
     * Length as a whole int, so fractions of a second are not kept.
     */
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public AudioInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes url then duration; the Parcel constructor must read them in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeInt(this.duration);
    }

    /**
     * Reads url before duration, mirroring writeToParcel; a null url round-trips as null.
     */
    protected AudioInfo(Parcel in) {
        this.url = in.readString();
        this.duration = in.readInt();
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel source) {
            return new AudioInfo(source);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };
}
