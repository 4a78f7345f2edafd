/*
 * Blood types, each pairing a numeric code with a string resource id for its label.
 */
package com.pritatra.dreamlive.data.consts;

import com.pritatra.dreamlive.R;

/**
 * 血型
 */

public enum Blood {
    /**
     * Codes run 0 to 4 in declaration order, equal to the ordinals that UserInfo.getBlood indexes
     * by, so inserting a constant earlier would shift which stored int maps to which type.
     */
    Unknown(0, R.string.unknown),
    A(1, R.string.blood_a),
    B(2, R.string.blood_b),
    AB(3, R.string.blood_ab),
    O(4, R.string.blood_o);

    private int code;
    private int resId;

    public int getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    Blood(int code, int resId) {
        this.code = code;
        this.resId = resId;
    }
}
