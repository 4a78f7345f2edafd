/*
 * Education levels, each pairing a numeric code with a string resource id for its display label.
 */
package com.pritatra.dreamlive.data.consts;

import com.pritatra.dreamlive.R;

/**
 * 学历
 */

public enum Education {
    /**
     * Codes 0 to 6 equal the ordinals, and UserInfo.getEducation indexes values() with the stored
     * int, so a stored 4 yields College; reordering constants would change that mapping.
     */
    Unknown(0, R.string.unknown),
    Primary(1, R.string.primary_school),
    Middle(2, R.string.middle_school),
    High(3, R.string.high_school),
    College(4, R.string.college),
    Undergraduate(5, R.string.undergraduate),
    Master(6, R.string.master);

    private int code;
    private int resId;

    public int getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    Education(int code, int resId) {
        this.code = code;
        this.resId = resId;
    }
}
