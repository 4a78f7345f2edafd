package com.pritatra.dreamlive.data.entity.chatmsg;

/**
 * A chat-room message; type 0 system, 1 chat text, 2 gift, 4 user join. The room carries it as
 * JSON text.
 */
public abstract class ChatMsg {
    public int type;
    public String content;

    /**
     * The no-argument constructor lets a JSON parser build received messages.
     */
    public ChatMsg() {
    }

    /**
     * Takes content first, then type, the reverse of the field order.
     */
    public ChatMsg(String content, int type) {
        this.content = content;
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The JSON text sent to the chat room, or null for messages that are only received.
     */
    public abstract String toJson();
}
