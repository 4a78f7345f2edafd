package com.pritatra.dreamlive.data.consts;

/**
 * 用户身份
 */

public enum UserType {
    /**
     * UserInfo.getType maps the stored int by ordinal, so the order here matters.
     */
    Normal,//普通用户
    Anchor,//主播
    Official,//官方用户
}
