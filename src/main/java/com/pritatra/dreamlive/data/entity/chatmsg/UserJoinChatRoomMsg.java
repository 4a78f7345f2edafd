package com.pritatra.dreamlive.data.entity.chatmsg;

import com.alibaba.fastjson.JSON;

/**
 * Join notice; the no-argument constructor sets type 4.
 */
public class UserJoinChatRoomMsg extends ChatMsg {

    private String roomId;
    private GiftUser user;

    public UserJoinChatRoomMsg() {
        super();
        type = 4;
    }

    public UserJoinChatRoomMsg(String content) {
        // This constructor passes type 0, not 4, so instances built from content alone have a
        // different type.
        super(content, 0);
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public GiftUser getUser() {
        return user;
    }

    public void setUser(GiftUser user) {
        this.user = user;
    }

    @Override
    public String toJson() {
        // Serializes the whole object through its getters, including roomId, user and the
        // inherited fields.
        return JSON.toJSONString(this);
    }
}
