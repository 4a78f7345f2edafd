// Stand-in for RongCloud IMLib 2.x's Message: a received message.
package io.rong.imlib.model;

/**
 * Holds no sender or target id, unlike RongCloud's Message.
 */
public class Message {
    private final Conversation.ConversationType conversationType;
    private final MessageContent content;

    public Message(Conversation.ConversationType conversationType, MessageContent content) {
        this.conversationType = conversationType;
        this.content = content;
    }

    public MessageContent getContent() {
        return content;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }
}
