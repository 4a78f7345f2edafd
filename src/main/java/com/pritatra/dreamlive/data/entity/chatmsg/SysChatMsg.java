/*
 * Chat message of type 0 that holds only the content inherited from ChatMsg.
 */
package com.pritatra.dreamlive.data.entity.chatmsg;

public class SysChatMsg extends ChatMsg {

    public SysChatMsg() {
        // Sets the type after the implicit parent constructor, so even an instance created empty
        // is marked as type 0.
        type = 0;
    }

    public SysChatMsg(String content) {
        super(content, 0);
    }

    @Override
    public String toJson() {
        return null;
    }
}
