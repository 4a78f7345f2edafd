/*
 * Carries the list of photo URLs that the photo pager shows. It is Parcelable so the list can be
 * passed to the pager through an Intent. The one field is written and read symmetrically.
 */
package com.pritatra.dreamlive.data.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The photos shown by the photo pager.
 */
public class PhotoPagerInfo implements Parcelable {
    private List<String> photoList;

    public List<String> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<String> photoList) {
        this.photoList = photoList;
    }

    public PhotoPagerInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the list with writeStringList; a null list is written as -1, and
     * createStringArrayList then turns it back into null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.photoList);
    }

    /**
     * Reads the list that writeToParcel wrote. A null list stays null, so the pager must handle a
     * missing list as well as an empty one.
     */
    protected PhotoPagerInfo(Parcel in) {
        this.photoList = in.createStringArrayList();
    }

    public static final Creator<PhotoPagerInfo> CREATOR = new Creator<PhotoPagerInfo>() {
        @Override
        public PhotoPagerInfo createFromParcel(Parcel source) {
            return new PhotoPagerInfo(source);
        }

        @Override
        public PhotoPagerInfo[] newArray(int size) {
            return new PhotoPagerInfo[size];
        }
    };
}
