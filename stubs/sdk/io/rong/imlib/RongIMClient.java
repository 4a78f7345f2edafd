// Stand-in for RongCloud IMLib 2.x's RongIMClient: a client of the in-process RongHub. connect
// succeeds for a token the hub knows, chat rooms are joined and quit on the hub, and a chat room
// message reaches the room's other members. Every callback runs on the main looper.
package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * Unlike RongCloud's client, status here is only CONNECTED or DISCONNECTED, so no connecting,
 * network-loss or kicked-offline state is ever reported, and connect answers only with onSuccess
 * or onTokenIncorrect, never with ConnectCallback.onError. A connection never drops by itself:
 * only logout, or init replacing the instance, sets DISCONNECTED and takes the client out of every
 * room. onReceived is always given a left count of 0. Message ids come from one counter for the
 * whole process, which starts at 1 and is raised by each sendMessage, failed ones included.
 */
public class RongIMClient {
    private static RongIMClient instance;
    private static int lastMessageId;
    private volatile ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private volatile ConnectionStatusListener statusListener;
    private volatile OnReceiveMessageListener receiveListener;

    /** Starts a fresh client, as a new app process does. */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.logout();
        }
        instance = new RongIMClient();
    }

    public static synchronized RongIMClient getInstance() {
        if (instance == null) {
            instance = new RongIMClient();
        }
        return instance;
    }

    /** Push notification statistics: there is no push service. */
    public static void recordNotificationEvent(String pushId) {
    }

    public static RongIMClient connect(String token, final ConnectCallback callback) {
        final RongIMClient client = getInstance();
        final String userId = RongHub.userIdOf(token);
        RongHub.post(() -> {
            if (userId == null) {
                callback.onTokenIncorrect();
            } else {
                client.setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                callback.onSuccess(userId);
            }
        });
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** Joins the room; messageCount (how much history to fetch) has no history to draw on. */
    public void joinChatRoom(final String roomId, int messageCount, final OperationCallback callback) {
        final boolean connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
        if (connected) {
            RongHub.join(roomId, this);
        }
        RongHub.post(() -> {
            if (connected) {
                callback.onSuccess();
            } else {
                callback.onError(ErrorCode.RC_NET_CHANNEL_INVALID);
            }
        });
    }

    public void quitChatRoom(String roomId, final OperationCallback callback) {
        RongHub.quit(roomId, this);
        RongHub.post(callback::onSuccess);
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public void logout() {
        RongHub.quitAll(this);
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /** Sends to a chat room the client has joined; other conversation types are not served. */
    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, final SendMessageCallback callback) {
        final Integer messageId;
        synchronized (RongIMClient.class) {
            messageId = ++lastMessageId;
        }
        final boolean member = type == Conversation.ConversationType.CHATROOM && status == ConnectionStatusListener.ConnectionStatus.CONNECTED
                && RongHub.isMember(targetId, this);
        if (member) {
            RongHub.deliver(targetId, this, content);
        }
        RongHub.post(() -> {
            if (member) {
                callback.onSuccess(messageId);
            } else {
                callback.onError(messageId, ErrorCode.NOT_IN_CHATROOM);
            }
        });
    }

    void receive(final Message message) {
        RongHub.post(() -> {
            OnReceiveMessageListener listener = receiveListener;
            if (listener != null) {
                listener.onReceived(message, 0);
            }
        });
    }

    private void setStatus(final ConnectionStatusListener.ConnectionStatus status) {
        this.status = status;
        // Told to the listener set at the change: one set later hears only later changes.
        final ConnectionStatusListener listener = statusListener;
        if (listener != null) {
            RongHub.post(() -> listener.onChanged(status));
        }
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);

        public abstract void onTokenIncorrect();
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED("Connect Success."),
            DISCONNECTED("Disconnected");

            private final String message;

            ConnectionStatus(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "Not connected."),
        NOT_IN_CHATROOM(23406, "Not in the chat room.");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }
}
