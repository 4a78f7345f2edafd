/*
 * Genders, each pairing a numeric code with a string resource id for its display label.
 */
package com.pritatra.dreamlive.data.consts;

import com.pritatra.dreamlive.R;

/**
 * 性别
 */

public enum Gender {
    /**
     * Codes 0 to 2 equal the ordinals, which UserInfo.getGender relies on when it indexes values()
     * with the stored int.
     */
    Unknown(0, R.string.unknown),
    Male(1, R.string.male),
    Female(2, R.string.female);

    private int code;
    private int resId;

    public int getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    Gender(int code, int resId) {
        this.code = code;
        this.resId = resId;
    }
}
