/*
 * Holds a user's profile both as a Sugar ORM row and as a Parcelable for passing between Android
 * components. Enum-like attributes are kept as raw ints and turned into enums by the getters,
 * mostly by indexing the enum's values() array, so the declaration order of those enums fixes what
 * each stored int means. The place object is not a column; DbUtil flattens it into the province,
 * city and county fields on save and rebuilds it on read. Fields marked @Ignore live only in
 * memory, and the parcel form carries a subset of the fields.
 */
package com.pritatra.dreamlive.data.db;

import android.os.Parcel;
import android.os.Parcelable;

import com.pritatra.dreamlive.data.consts.Blood;
import com.pritatra.dreamlive.data.consts.Education;
import com.pritatra.dreamlive.data.consts.Gender;
import com.pritatra.dreamlive.data.consts.Hobby;
import com.pritatra.dreamlive.data.consts.LoveState;
import com.pritatra.dreamlive.data.consts.UserStatus;
import com.pritatra.dreamlive.data.consts.UserType;
import com.pritatra.dreamlive.data.entity.account.UserPlace;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;
import com.orm.dsl.Unique;

public class UserInfo extends SugarRecord implements Parcelable, Cloneable {
    /**
     * Sugar ORM puts a unique constraint on this column, so at most one row can hold a given
     * userId.
     */
    @Unique
    private String userId;
    private String token;

    private String nickName;
    private String birthday;
    private int single;
    private int status;
    private int hobby;
    private String avatar;
    private String intro;
    private String rongcloudToken;
    private int favsCounts;
    private int fansCounts;
    private int type;
    private int authState;// 认证状态

    private double stars;

    private int gender;
    private int education;
    private int blood;

    private int exp;//经验值

    /**
     * isSigned, isMutual and relationState are not persisted by Sugar ORM and are not written to
     * the parcel, so they exist only on the live object.
     */
    @Ignore
    private int isSigned;

    @Ignore
    private int isMutual;//是否互相关注

    @Ignore
    private int relationState;

    // Field names double as Sugar ORM column names
    private String provinceName;
    /**
     * These six strings are the persisted copy of place: DbUtil.saveUserInfo fills them, and
     * DbUtil.readUserInfo needs proviceCode and cityCode non-empty before it rebuilds place.
     */
    private String proviceCode;
    private String cityName;
    private String cityCode;
    private String countyName;
    private String countyCode;
    /**
     * Not a column; rebuilt from the six fields above by DbUtil.readUserInfo, and carried in the
     * parcel as a nested Parcelable.
     */
    @Ignore
    private UserPlace place;

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getRongcloudToken() {
        return rongcloudToken;
    }

    public int getFansCounts() {
        return fansCounts;
    }

    public int getFavsCounts() {
        return favsCounts;
    }

    /**
     * The stored int indexes Gender.values(), which works because each code equals its ordinal: 2
     * yields Female, while -1 or 3 fall back to Unknown.
     */
    public Gender getGender() {
        Gender[] genders = Gender.values();
        return gender >= 0 && gender < genders.length ? genders[gender] : Gender.Unknown;
    }

    /**
     * Same ordinal lookup as getGender: 3 yields All_Can, and anything outside 0 to 3 yields
     * UNKNOWN.
     */
    public Hobby getHobby() {
        Hobby[] hobbys = Hobby.values();
        return hobby >= 0 && hobby < hobbys.length ? hobbys[hobby] : Hobby.UNKNOWN;
    }

    /**
     * Ordinal lookup over seven constants: 6 yields Master, and 7 or any negative value yields
     * Unknown.
     */
    public Education getEducation() {
        Education[] educations = Education.values();
        return education >= 0 && education < educations.length ? educations[education] : Education.Unknown;
    }

    /**
     * Ordinal lookup: 4 yields O, and values outside 0 to 4 yield Unknown.
     */
    public Blood getBlood() {
        Blood[] bloods = Blood.values();
        return blood >= 0 && blood < bloods.length ? bloods[blood] : Blood.Unknown;
    }

    public String getIntro() {
        return intro;
    }

    public String getNickName() {
        return nickName;
    }

    public UserPlace getPlace() {
        return place;
    }

    public String getProviceCode() {
        return proviceCode;
    }

    public String getProvinceName() {
        return provinceName;
    }

    /**
     * Unlike the other enum getters this goes through LoveState's code map, since the codes 0, 1,
     * 5 and 7 are not ordinals; a stored 7 gives Married.
     */
    public LoveState getSingle() {
        return LoveState.getLoveState(single);
    }

    public double getStars() {
        return stars;
    }

    /**
     * Ordinal lookup over UserStatus; values outside 0 to 2 fall back to NORMAL.
     */
    public UserStatus getStatus() {
        UserStatus[] statuss = UserStatus.values();
        return status >= 0 && status < statuss.length ? statuss[status] : UserStatus.NORMAL;
    }

    public String getToken() {
        return token;
    }

    /**
     * Ordinal lookup over UserType's declaration order (0 Normal, 1 Anchor, 2 Official); any other
     * value gives Normal.
     */
    public UserType getType() {
        UserType[] types = UserType.values();
        return type >= 0 && type < types.length ? types[type] : UserType.Normal;
    }

    public String getUserId() {
        return userId;
    }
    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getCountyCode() {
        return countyCode;
    }

    public void setProviceCode(String proviceCode) {
        this.proviceCode = proviceCode;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCountyName(String countyName) {
        this.countyName = countyName;
    }

    public void setCountyCode(String countyCode) {
        this.countyCode = countyCode;
    }
    public void setPlace(UserPlace place) {
        this.place = place;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRongcloudToken(String rongcloudToken) {
        this.rongcloudToken = rongcloudToken;
    }

    public void setFansCounts(int fansCounts) {
        this.fansCounts = fansCounts;
    }

    public void setFavsCounts(int favsCounts) {
        this.favsCounts = favsCounts;
    }

    /**
     * Setters for enum-backed fields take the raw code and store it as given; an out-of-range code
     * is only mapped to a default later, when the matching getter reads it.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHobby(int hobby) {
        this.hobby = hobby;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public void setBlood(int blood) {
        this.blood = blood;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSingle(int single) {
        this.single = single;
    }

    public void setStars(double stars) {
        this.stars = stars;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public int getIsSigned() {
        return isSigned;
    }

    public void setIsSigned(int isSigned) {
        this.isSigned = isSigned;
    }


    public int getIsMutual() {
        return isMutual;
    }

    public void setIsMutual(int isMutual) {
        this.isMutual = isMutual;
    }

    public int getRelationState() {
        return relationState;
    }

    public void setRelationState(int relationState) {
        this.relationState = relationState;
    }

    @Override
    public String toString() {
        // Covers the persisted fields plus isSigned and place; isMutual, relationState and the six
        // place columns are not included.
        return "UserInfo{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", nickName='" + nickName + '\'' +
                ", birthday='" + birthday + '\'' +
                ", single=" + single +
                ", status=" + status +
                ", hobby=" + hobby +
                ", avatar='" + avatar + '\'' +
                ", intro='" + intro + '\'' +
                ", rongcloudToken='" + rongcloudToken + '\'' +
                ", favsCounts=" + favsCounts +
                ", fansCounts=" + fansCounts +
                ", type=" + type +
                ", authState=" + authState +
                ", stars=" + stars +
                ", gender=" + gender +
                ", education=" + education +
                ", blood=" + blood +
                ", exp=" + exp +
                ", isSigned=" + isSigned +
                ", place=" + place +
                '}';
    }

    @Override
    public Object clone() {
        UserInfo o = null;
        try {
            o = (UserInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.birthday);
        dest.writeInt(this.single);
        dest.writeInt(this.hobby);
        dest.writeString(this.avatar);
        dest.writeString(this.intro);
        dest.writeInt(this.favsCounts);
        dest.writeInt(this.fansCounts);
        dest.writeDouble(this.stars);
        dest.writeInt(this.gender);
        dest.writeInt(this.exp);
        dest.writeInt(this.education);
        dest.writeInt(this.blood);
        // Written as a nested Parcelable with the same flags; a null place is written as null and
        // read back as null.
        dest.writeParcelable(this.place, flags);
        dest.writeString(this.provinceName);
        dest.writeString(this.cityName);
        dest.writeString(this.countyName);
        dest.writeInt(this.authState);
    }

    /**
     * Sugar ORM needs this no-argument constructor to build instances when it loads rows.
     */
    public UserInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; place is read with UserPlace's
     * class loader so that its Parcelable creator can be found.
     */
    protected UserInfo(Parcel in) {
        this.userId = in.readString();
        this.nickName = in.readString();
        this.birthday = in.readString();
        this.single = in.readInt();
        this.hobby = in.readInt();
        this.avatar = in.readString();
        this.intro = in.readString();
        this.favsCounts = in.readInt();
        this.fansCounts = in.readInt();
        this.stars = in.readDouble();
        this.gender = in.readInt();
        this.exp = in.readInt();
        this.education = in.readInt();
        this.blood = in.readInt();
        this.place = in.readParcelable(UserPlace.class.getClassLoader());
        this.provinceName = in.readString();
        this.cityName = in.readString();
        this.countyName = in.readString();
        this.authState = in.readInt();
    }

    /**
     * Parcelable factory; createFromParcel hands the parcel to the protected constructor above.
     */
    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
