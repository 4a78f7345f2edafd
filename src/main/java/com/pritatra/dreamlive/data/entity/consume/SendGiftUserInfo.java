package com.pritatra.dreamlive.data.entity.consume;

/**
 * One of the top gift senders of a live.
 */
public class SendGiftUserInfo {
    /**
     * Carries only display fields. There is no user id, so a row cannot be linked to a profile
     * from this object alone.
     */
    private String nickname;
    private String avatar;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
