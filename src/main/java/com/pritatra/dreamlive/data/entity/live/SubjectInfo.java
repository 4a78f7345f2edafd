/*
 * Holds a titled subject with an id and two SubjectVote options, A and B, and passes it through an
 * Android Parcel. The write order is title, selectA, selectB, subjectid, and the Parcel
 * constructor reads in exactly that order. Parcel data has no field names, so each value is
 * matched only by its position. Adding a field means adding it at the same position in both
 * methods. DynamicInfo and SubjectResponse use this type.
 */
package com.pritatra.dreamlive.data.entity.live;

import android.os.Parcel;
import android.os.Parcelable;

public class SubjectInfo implements Parcelable {
    private SubjectVote selectA;
    private SubjectVote selectB;

    public SubjectVote getSelectA() {
        return selectA;
    }

    public void setSelectA(SubjectVote selectA) {
        this.selectA = selectA;
    }

    public SubjectVote getSelectB() {
        return selectB;
    }

    public void setSelectB(SubjectVote selectB) {
        this.selectB = selectB;
    }

    /**
     * Declared after the vote options, but the Parcel order is set by writeToParcel, not by
     * declaration order.
     */
    private String title;
    private String subjectid;



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubjectid() {
        return subjectid;
    }

    public void setSubjectid(String subjectid) {
        this.subjectid = subjectid;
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
        // The title goes first and must also be read first, or every later value shifts by one
        // slot.
        dest.writeString(this.title);
        // Requires SubjectVote to be Parcelable; a null option is written as null and read back as
        // null.
        dest.writeParcelable(this.selectA, flags);
        dest.writeParcelable(this.selectB, flags);
        dest.writeString(this.subjectid);
    }

    public SubjectInfo() {
    }

    protected SubjectInfo(Parcel in) {
        // Mirrors writeToParcel step by step. For example, reading subjectid before title would
        // swap the two strings silently.
        this.title = in.readString();
        // The class loader of SubjectVote lets the Parcel find that type for both options.
        this.selectA = in.readParcelable(SubjectVote.class.getClassLoader());
        this.selectB = in.readParcelable(SubjectVote.class.getClassLoader());
        this.subjectid = in.readString();
    }

    /**
     * The Parcelable contract needs this static field to rebuild instances from a Parcel.
     */
    public static final Creator<SubjectInfo> CREATOR = new Creator<SubjectInfo>() {
        @Override
        public SubjectInfo createFromParcel(Parcel source) {
            return new SubjectInfo(source);
        }

        @Override
        public SubjectInfo[] newArray(int size) {
            return new SubjectInfo[size];
        }
    };
}
