// Stand-in for RongCloud IMLib 2.x's Conversation: only its types.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { CHATROOM, PUSH_SERVICE }
}
