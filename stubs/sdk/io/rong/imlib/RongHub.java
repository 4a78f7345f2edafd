// Stand-in for the RongCloud server, in process: it knows the tokens the app's server issued and
// the members of each chat room (the connected RongIMClients that joined it), and delivers chat
// room messages to them, as RongCloud's server and its server API do.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RongHub {
    private static final Map<String, String> userIdsByToken = new HashMap<>();
    private static final Map<String, Set<RongIMClient>> rooms = new HashMap<>();

    private RongHub() {
    }

    /** Called by the app's server when it issues a token for userId. */
    public static synchronized void registerToken(String token, String userId) {
        userIdsByToken.put(token, userId);
    }

    /** Posts a text message from senderUserId to every member of the room. */
    public static void postToChatRoom(String roomId, String senderUserId, String text) {
        // senderUserId is not used: with a null sender, the text reaches every member, including
        // the sender's own client if it joined.
        deliver(roomId, null, TextMessage.obtain(text));
    }

    static synchronized String userIdOf(String token) {
        return userIdsByToken.get(token);
    }

    static synchronized void join(String roomId, RongIMClient client) {
        Set<RongIMClient> members = rooms.get(roomId);
        if (members == null) {
            rooms.put(roomId, members = new HashSet<>());
        }
        members.add(client);
    }

    static synchronized void quit(String roomId, RongIMClient client) {
        Set<RongIMClient> members = rooms.get(roomId);
        if (members != null) {
            members.remove(client);
        }
    }

    static synchronized void quitAll(RongIMClient client) {
        for (Set<RongIMClient> members : rooms.values()) {
            members.remove(client);
        }
    }

    static synchronized boolean isMember(String roomId, RongIMClient client) {
        Set<RongIMClient> members = rooms.get(roomId);
        return members != null && members.contains(client);
    }

    /** Delivers to the room's members other than the sender. */
    static void deliver(String roomId, RongIMClient sender, MessageContent content) {
        List<RongIMClient> members = new ArrayList<>();
        synchronized (RongHub.class) {
            if (rooms.get(roomId) != null) {
                members.addAll(rooms.get(roomId));
            }
        }
        for (RongIMClient member : members) {
            if (member != sender) {
                member.receive(new Message(Conversation.ConversationType.CHATROOM, content));
            }
        }
    }

    /** Callbacks run on the main looper, off the caller's stack. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
