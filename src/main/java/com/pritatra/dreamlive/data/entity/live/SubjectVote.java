/*
 * Holds one choice of a vote subject and the number of votes it has. It is Parcelable so a list of
 * choices can travel inside a parcelled subject. Its two fields are written and read in the same
 * order.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a vote subject and its vote count.
 */
public class SubjectVote implements Parcelable {
    private String descriptions;
    /**
     * A plain int tally with no bound; it is parcelled with writeInt and returned unchanged.
     */
    private int count;

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public SubjectVote() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes descriptions then count; the Parcel constructor depends on this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.descriptions);
        dest.writeInt(this.count);
    }

    /**
     * Reads descriptions before count to match writeToParcel. A null description round-trips as
     * null.
     */
    protected SubjectVote(Parcel in) {
        this.descriptions = in.readString();
        this.count = in.readInt();
    }

    /**
     * Android looks this field up by name when rebuilding a choice, including when a list of
     * choices is read back as typed objects.
     */
    public static final Creator<SubjectVote> CREATOR = new Creator<SubjectVote>() {
        @Override
        public SubjectVote createFromParcel(Parcel source) {
            return new SubjectVote(source);
        }

        @Override
        public SubjectVote[] newArray(int size) {
            return new SubjectVote[size];
        }
    };
}
