/*
 * Carries the userId, nickName and avatar of one user in a chat-room message as three strings with
 * plain getters and setters. There are no checks, and any field may be null.
 */
package com.pritatra.dreamlive.data.entity.chatmsg;

/**
 * Sender, receiver or joining user inside a chat-room message.
 */
public class GiftUser {
    private String userId;
    private String nickName;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
