/*
 * Holds the four values that describe a reply target: an int type and three string ids. It is
 * immutable once built and travels between Android components as a Parcelable. The constructor
 * that takes a Parcel reads fields in exactly the order writeToParcel writes them, and CREATOR
 * wires that constructor into Android's unparceling.
 */
package com.pritatra.dreamlive.data.entity.circle;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentReplyInfo implements Parcelable {
    private int type;
    private String themeId;
    private String toId;
    private String commentId;

    public CommentReplyInfo(int type, String themeId, String toId, String commentId) {
        this.type = type;
        this.themeId = themeId;
        this.toId = toId;
        this.commentId = commentId;
    }

    public int getType() {
        return type;
    }

    public String getThemeId() {
        return themeId;
    }

    public String getToId() {
        return toId;
    }

    public String getCommentId() {
        return commentId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is a contract with the Parcel constructor below: int, themeId, toId,
        // commentId. Swapping two strings would silently swap ids on the other side, and inserting
        // a field in only one place shifts every later read.
        dest.writeInt(type);
        dest.writeString(themeId);
        dest.writeString(toId);
        dest.writeString(commentId);
    }

    /**
     * Android finds this static field by name to rebuild instances, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<CommentReplyInfo> CREATOR = new Parcelable.Creator<CommentReplyInfo>() {
        public CommentReplyInfo createFromParcel(Parcel in) {
            return new CommentReplyInfo(in);
        }

        public CommentReplyInfo[] newArray(int size) {
            return new CommentReplyInfo[size];
        }
    };

    /**
     * Reads in the same order the fields are written above; readString hands back null where null
     * was written.
     */
    protected CommentReplyInfo(Parcel in) {
        type = in.readInt();
        themeId = in.readString();
        toId = in.readString();
        commentId = in.readString();
    }
}
