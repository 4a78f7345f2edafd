package com.pritatra.dreamlive.data.entity.chatmsg;

import com.alibaba.fastjson.JSON;

/**
 * Join notice, of type 4.
 */
public class UserJoinChatRoomMsg extends ChatMsg {

    private String roomId;
    private GiftUser user;

    public UserJoinChatRoomMsg() {
        super();
        // Set after super() so the parent's default type is replaced by 4.
        type = 4;
    }

    public UserJoinChatRoomMsg(String content) {
        super(content, 4);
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
        // Unlike CommChatMsg, this serializes the object through fastjson, so any field exposed by
        // a getter here or in ChatMsg ends up in the output.
        return JSON.toJSONString(this);
    }
}
