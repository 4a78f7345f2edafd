/*
 * Interest choices with a numeric code and a string resource id; Male and Female reuse the same
 * labels as the Gender values.
 */
package com.pritatra.dreamlive.data.consts;

import com.pritatra.dreamlive.R;

/**
 * 兴趣爱好
 */

public enum Hobby {
    /**
     * Codes 0 to 3 equal the ordinals, which UserInfo.getHobby relies on when it indexes values()
     * with the stored int.
     */
    UNKNOWN(0, R.string.unknown),
    Male(1, R.string.male),
    Female(2, R.string.female),
    All_Can(3, R.string.all_can);

    private int code;
    private int resId;

    public int getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    Hobby(int code, int resId) {
        this.code = code;
        this.resId = resId;
    }
}
