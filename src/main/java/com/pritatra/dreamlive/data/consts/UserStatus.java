/*
 * User account states with codes 0 to 2, equal to their ordinals, which UserInfo.getStatus indexes
 * by.
 */
package com.pritatra.dreamlive.data.consts;

/**
 * 用户状态
 */

public enum UserStatus {
    NORMAL(0),
    FORBID_USE(1),
    FORBID_SPEAK(2);

    private int code;

    UserStatus(int code) {
        this.code = code;
    }
}
