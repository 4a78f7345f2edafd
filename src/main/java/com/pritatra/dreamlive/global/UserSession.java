/*
 * Process-wide holder of the current user's info, created lazily by the holder-class idiom; logged
 * in means only that a non-null UserInfo is set, and clearUserInfo returns to the logged-out
 * state.
 */
package com.pritatra.dreamlive.global;

import com.pritatra.dreamlive.data.db.UserInfo;

public class UserSession {

    private UserInfo userInfo;

    public static UserSession getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    private UserSession() {
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }

    public void clearUserInfo(){
        this.userInfo = null;
    }

    private static class InstanceHolder {

        private static UserSession INSTANCE = new UserSession();
    }
}
