/*
 * Relationship states, each with a numeric code and a display string resource. Because the codes
 * 0, 1, 5 and 7 are not contiguous, turning a stored code back into a state goes through a static
 * code-to-state map rather than the ordinal.
 */
package com.pritatra.dreamlive.data.consts;

import android.util.SparseArray;

import com.pritatra.dreamlive.R;

/**
 * 感情状态
 */

public enum LoveState {
    UNKNOWN(0, R.string.unknown),
    Single(1, R.string.single),
    Loving(5, R.string.loving),
    Married(7, R.string.married);
    /**
     * Filled in the static block below, which runs after the constants exist; each code appears
     * once.
     */
    private static SparseArray<LoveState> stateMap = new SparseArray<>();

    static {
        stateMap.put(UNKNOWN.code, UNKNOWN);
        stateMap.put(Single.code, Single);
        stateMap.put(Loving.code, Loving);
        stateMap.put(Married.code, Married);
    }

    private int code;
    private int resId;

    public int getCode() {
        return code;
    }

    public int getResId() {
        return resId;
    }

    LoveState(int code, int resId) {
        this.code = code;
        this.resId = resId;
    }

    /**
     * Maps a stored code to its state, falling back to UNKNOWN for any unlisted code: 5 gives
     * Loving, while 3 or -1 give UNKNOWN.
     */
    public static LoveState getLoveState(int code) {
        LoveState state = stateMap.get(code, UNKNOWN);
        return state == null ? UNKNOWN : state;
    }
}
