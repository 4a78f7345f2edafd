/*
 * Chat message of type 1 that carries a sender name and text and can turn itself into JSON to be
 * sent. Both constructors set type 1, and toJson builds the payload by hand instead of serializing
 * the object.
 */
package com.pritatra.dreamlive.data.entity.chatmsg;

import com.alibaba.fastjson.JSON;
import com.pritatra.dreamlive.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class CommChatMsg extends ChatMsg {
    public String userName;

    public CommChatMsg() {
        // The no-arg constructor sets type after the parent's default constructor has run, so the
        // subclass value of 1 always wins.
        type = 1;
    }

    public CommChatMsg(String userName, String content) {
        super(content, 1);
        this.userName = userName;
    }

    @Override
    public String toJson() {
        Map<String, Object> map = new HashMap<>();
        map.put("userName", userName);
        // The type is written as the literal 1, not read from the field, so changing the type
        // field has no effect on the JSON; only these three keys are sent.
        map.put("type", 1);
        map.put("content", content);
        String jsonStr = JSON.toJSONString(map);
        // Logs every serialized message under the "LiveChatFragment" tag before it is returned.
        Logger.d("LiveChatFragment", "chat json string : " + jsonStr);
        return jsonStr;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
