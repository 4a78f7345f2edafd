package com.pritatra.dreamlive.util;

import android.content.Context;
import android.text.TextUtils;

import com.pritatra.dreamlive.R;

/**
 * Checks the account forms; a failed check shows its reason as a toast and returns false.
 */
public class FormValidator {
    private static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean validateMobile(Context context, String mobile) {
        // The && stops at the first failed check, so only one toast shows and matches never runs
        // on null. matches must fit the whole text.
        return check(context, !TextUtils.isEmpty(mobile), R.string.mobile_empty)
                && check(context, mobile.matches("1\\d{10}"), R.string.mobile_invalid);
    }

    public static boolean validatePassword(Context context, String password) {
        return check(context, !TextUtils.isEmpty(password), R.string.pwd_empty)
                && check(context, password.length() >= MIN_PASSWORD_LENGTH, R.string.pwd_too_short);
    }

    /**
     * An SMS code: 4 to 6 digits.
     */
    public static boolean validateCode(Context context, String code) {
        return check(context, !TextUtils.isEmpty(code), R.string.code_empty)
                && check(context, code.matches("\\d{4,6}"), R.string.code_invalid);
    }

    private static boolean check(Context context, boolean ok, int messageRes) {
        if (!ok) {
            ToastUtil.show(context, messageRes);
        }
        return ok;
    }

    /**
     * Level 1 from 0 exp; level n needs 50 * n * (n - 1) exp (100 for 2, 300 for 3, 600 for 4...).
     */
    public static int getLevel(int exp) {
        int level = 1;
        // Climbs while exp reaches the next level's start. 299 exp passes 100 but not 300, giving
        // level 2.
        while (exp >= 50 * level * (level + 1)) {
            level++;
        }
        return level;
    }

    /**
     * The exp at which the given level starts: the inverse of getLevel.
     */
    public static int getLevelExp(int level) {
        // Level 1 gives 0, level 3 gives 300.
        return 50 * level * (level - 1);
    }
}
