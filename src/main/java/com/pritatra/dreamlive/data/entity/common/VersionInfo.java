/*
 * Describes an available version through its size, forced-update flag, description, file address
 * and version string, and can be passed through a Parcel. The public no-arg constructor and
 * setters fill it field by field. writeToParcel and the Parcel constructor must keep the same
 * field order for the copy to match the original.
 */
package com.pritatra.dreamlive.data.entity.common;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionInfo implements Parcelable {
    private long fileSize;
    /**
     * Held as a string rather than a boolean, so callers compare its text and a missing value is
     * null.
     */
    private String isMustUpdate;    //是否强制升级
    private String versionDesc;
    private String fileUrl;         //升级文件地址
    private String version;         //版本号

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getIsMustUpdate() {
        return isMustUpdate;
    }

    public void setIsMustUpdate(String isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is long, then isMustUpdate, versionDesc, fileUrl and version; the Parcel
        // constructor reads in this same order, so both must change together.
        dest.writeLong(this.fileSize);
        dest.writeString(this.isMustUpdate);
        dest.writeString(this.versionDesc);
        dest.writeString(this.fileUrl);
        dest.writeString(this.version);
    }

    /**
     * An empty instance whose fields stay at their defaults (0 for fileSize, null for the strings)
     * until the setters run.
     */
    public VersionInfo() {
    }

    /**
     * Mirrors writeToParcel one field at a time; reading the long anywhere other than first would
     * garble every later value.
     */
    protected VersionInfo(Parcel in) {
        this.fileSize = in.readLong();
        this.isMustUpdate = in.readString();
        this.versionDesc = in.readString();
        this.fileUrl = in.readString();
        this.version = in.readString();
    }

    /**
     * The Parcelable CREATOR that Android looks up by name to rebuild VersionInfo objects and
     * arrays of them.
     */
    public static final Creator<VersionInfo> CREATOR = new Creator<VersionInfo>() {
        @Override
        public VersionInfo createFromParcel(Parcel source) {
            return new VersionInfo(source);
        }

        @Override
        public VersionInfo[] newArray(int size) {
            return new VersionInfo[size];
        }
    };
}
