/*
 * Holds a region as three name-and-code pairs (province, city, county) with plain accessors, and
 * can be carried between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the six strings in one fixed order, and CREATOR is how Android rebuilds an
 * instance from a Parcel.
 */
package com.pritatra.dreamlive.data.entity.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's region as the server sends it inside the user JSON; DbUtil flattens it into
 * UserInfo's columns and rebuilds it from them.
 */
public class UserPlace implements Parcelable {
    /**
     * Each level keeps its name beside its code; any of the six may be null, because writeString
     * and readString carry null through.
     */
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String county;
    private String countyCode;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }

    /**
     * Empty constructor for building a place field by field through the setters.
     */
    public UserPlace() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. A new field must go in at the same position here and in
        // the Parcel constructor.
        dest.writeString(this.province);
        dest.writeString(this.provinceCode);
        dest.writeString(this.city);
        dest.writeString(this.cityCode);
        dest.writeString(this.county);
        dest.writeString(this.countyCode);
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; any mismatch would silently
     * swap names and codes.
     */
    protected UserPlace(Parcel in) {
        this.province = in.readString();
        this.provinceCode = in.readString();
        this.city = in.readString();
        this.cityCode = in.readString();
        this.county = in.readString();
        this.countyCode = in.readString();
    }

    public static final Creator<UserPlace> CREATOR = new Creator<UserPlace>() {
        @Override
        public UserPlace createFromParcel(Parcel source) {
            return new UserPlace(source);
        }

        @Override
        public UserPlace[] newArray(int size) {
            // Used when Android reads an array of places; every slot starts as null.
            return new UserPlace[size];
        }
    };
}
