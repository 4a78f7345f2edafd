package com.pritatra.dreamlive.data;

import android.content.Context;

import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.global.UserSession;

/**
 * Keeps the logged-in user's stars and experience in step with the server, in the session and in
 * the database. Does nothing for a guest.
 */
public class UserDataHelper {

    public static void updateExp(int exp) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        // A guest has no session user, so nothing is changed or saved.
        if (user != null) {
            user.setExp(exp);
            DbUtil.saveUserInfo(user);
        }
    }

    public static void updateStars(double stars) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user != null) {
            user.setStars(stars);
            DbUtil.saveUserInfo(user);
        }
    }

    public static void updateStarsAndExp(double stars, int exp) {
        UserInfo user = UserSession.getInstance().getUserInfo();
        if (user != null) {
            user.setStars(stars);
            user.setExp(exp);
            // Both fields are set before a single save, so the stored row never pairs the new
            // stars with the old experience.
            DbUtil.saveUserInfo(user);
        }
    }

    /**
     * Logs the user out on this device: the stored user and the session user are removed.
     */
    public static void clearUserData(Context context) {
        DbUtil.deleteAllUserInfo();
        UserSession.getInstance().clearUserInfo();
    }
}
