/*
 * Connects to the RongCloud IM service, joins one chat room and reports its state and incoming
 * text to listeners. A join when not connected calls connect(), which takes the stored user token
 * or fetches a guest token, then connects; a successful connect joins the remembered room. A
 * rejected token starts a new token request, limited by two retry counters that a successful
 * connect resets. Room join, connection changes and received text reach the listeners through a
 * main-thread Handler; logout and release clear the listeners and leave the room.
 */
package com.pritatra.dreamlive.global;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.RongCloudTokenResponse;
import com.pritatra.dreamlive.data.notice.CommonPrefs;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StringUtil;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class ChatManager {

    /**
     * The retry counters are reset when a connect succeeds, so the limit covers the token requests
     * since the last connection.
     */
    private int userTokenRetries = 0;

    /**
     * Checked with > 3 while the user counter uses >= 3: since the last connect, at most three
     * guest token requests run, counting the one from connect(), but only two user token
     * refreshes.
     */
    private int guestTokenRetries = 0;

    private Context appContext;

    private BaseRequest userTokenRequest;

    private BaseRequest guestTokenRequest;

    private ChatStateListener stateListener;

    private MessageListener messageListener;

    /**
     * Room to join once a connection succeeds; set by setRoomId or joinChatRoom and cleared by
     * logout.
     */
    private String roomId;

    /**
     * Token handed to RongIMClient.connect, either from the stored user info or from the last
     * token fetched.
     */
    private String roomToken;

    /**
     * Posts listener callbacks and the token-refresh decision onto the main thread.
     */
    private Handler mainHandler;

    /**
     * Set only by release and checked when a token is rejected, so no new token is fetched after
     * release.
     */
    private boolean released;

    public ChatManager(Context context) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.roomId = null;
        // Only the application context is kept; it is used to read the device UUID for guest
        // tokens.
        this.appContext = context.getApplicationContext();
    }

    public void setStateListener(ChatStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    private void cancelRequests() {
        if (userTokenRequest != null) {
            userTokenRequest.cancel();
            userTokenRequest = null;
        }
        if (guestTokenRequest != null) {
            guestTokenRequest.cancel();
            guestTokenRequest = null;
        }
    }

    /**
     * The flag is set first so that a rejection already queued on the main thread stops, then
     * pending token requests are cancelled and the client logs out.
     */
    public void release() {
        released = true;
        cancelRequests();
        logout();
    }

    /** 加入聊天室前，连接融云服务器*/
    public void connect(){
        // A logged-in user connects with the token stored in its user info; without a user a guest
        // token is requested first, with type 1.
        UserInfo user = UserSession.getInstance().getUserInfo();
        if(user != null){
            Logger.d("ChatManager", "rong cloud , user login ");
            roomToken = user.getRongcloudToken();
            connectRongCloud();
        }else {
            Logger.d("ChatManager", "rong cloud , user is null ");
            requestGuestToken(1);
        }
    }

    private void refreshUserToken() {
        // Counted before the check: the first and second refresh send a request, and the third
        // rejection since the last connect reports onDisconnected instead.
        userTokenRetries++;
        if (userTokenRetries >= 3) {
            if (stateListener != null) {
                stateListener.onDisconnected();
            }
        } else {
            final UserInfo userInfo = UserSession.getInstance().getUserInfo();
            if (userInfo != null) {
                // Falls back to the user id when the nickname is empty, and the avatar falls back
                // to a fixed default image address.
                String nickname = !StringUtil.isEmpty(userInfo.getNickName()) ? userInfo.getNickName() : userInfo
                        .getUserId();
                String avator = !StringUtil.isEmpty(userInfo.getAvatar()) ? userInfo.getAvatar() : "http://cdn.example/head-icon-xxhdpi.png";
                userTokenRequest = ApiRequests.getRongCloudToken(userInfo.getUserId(), userInfo.getToken(), nickname,
                        avator, new ResponseCallback<RongCloudTokenResponse>() {

                            @Override
                            public void onSuccess(RongCloudTokenResponse response) {
                                if(response.isSuccessfull() && response.getResult() != null){
                                    String token = response.getResult().getRongcloudToken();
                                    Logger.d("ChatManager","new rong cloud token received");
                                    // The new token is written to the stored user record and to
                                    // the session, so later connect() calls use it instead of the
                                    // rejected one.
                                    UserInfo load = DbUtil.readUserInfo();
                                    load.setRongcloudToken(token);
                                    DbUtil.saveUserInfo(load);
                                    UserSession.getInstance().setUserInfo(load);
                                    roomToken = token;
                                    connectRongCloud();
                                }else {
                                    if (stateListener != null) {
                                        stateListener.onDisconnected();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ErrorType errorType, String msg) {
                                Logger.e("ChatManager","update rong cloud token error : \n" + msg);
                                if (stateListener != null) {
                                    stateListener.onDisconnected();
                                }
                            }
                        });
            }
        }
    }

    private void requestGuestToken( int type) {
        guestTokenRetries++;
        // Guest requests are counted the same way: a fourth request since the last connect is
        // refused and reports onDisconnected.
        if (guestTokenRetries > 3) {
            if (stateListener != null) {
                stateListener.onDisconnected();
            }
            return;
        }
        // Guest tokens are requested for the device UUID kept in preferences; the type value is
        // passed on unchanged, 1 from connect() and 2 after a rejected token.
        String imei = CommonPrefs.getUuid(appContext);
        guestTokenRequest = ApiRequests.getGuestRongCloudToken(imei, type,
                new ResponseCallback<RongCloudTokenResponse>() {

                    @Override
                    public void onSuccess(RongCloudTokenResponse response) {
                        if(response.isSuccessfull() && response.getResult() != null){
                            String token = response.getResult().getRongcloudToken();
                            Logger.d("ChatManager","guest rong cloud token received");
                            roomToken = token;
                            connectRongCloud();
                        }else {
                            if (stateListener != null) {
                                stateListener.onDisconnected();
                            }
                        }
                    }

                    @Override
                    public void onFailure(ErrorType errorType, String msg) {
                        if (stateListener != null) {
                            stateListener.onDisconnected();
                        }
                    }
                });
    }

    private void connectRongCloud(){
        Logger.d("ChatManager", "start to connect rong cloud");
        // Each connect callback hands its listener work to mainHandler, except a successful
        // connect, which resets the counters and joins the room directly.
        RongIMClient.connect(roomToken, new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                handleConnectSuccess(userId);
            }

            @Override
            public void onTokenIncorrect() {
                // A rejected token fetches a fresh one, a user token when logged in and a guest
                // token otherwise.
                Logger.d("ChatManager", "onTokenIncorrect()");
                // On the main thread, where a give-up is told to the listener; nothing is fetched
                // once released.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (UserSession.getInstance().isLoggedIn()) {
                            refreshUserToken();
                        } else {
                            requestGuestToken(2);
                        }
                    }
                });
            }

            public void handleConnectSuccess(String userId) {
                Logger.d("ChatManager", "connect success");
                // Both counters start again after a good connect; the room is then joined only
                // when a room id was remembered before connecting.
                userTokenRetries = 0;
                guestTokenRetries = 0;
                //加入聊天室
                if(!TextUtils.isEmpty(roomId)){
                    joinChatRoom(roomId);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.d("ChatManager","connect error");
                // Connection errors are not retried; the listener is told it is disconnected.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (stateListener != null) {
                            stateListener.onDisconnected();
                        }
                    }
                });
            }
        });
    }

    public void setRoomId(String roomId){
        this.roomId = roomId;
    }

    public void joinChatRoom(String roomId) {
        this.roomId = roomId;
        // Compares enum ordinals; when not yet connected, connect() is called and a successful
        // connect comes back here with the same room id.
        if (RongIMClient.getInstance().getCurrentConnectionStatus().ordinal() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                .ordinal()) {
            connect();
        } else {
            Logger.d("ChatManager","start to join chatroom : "+roomId);
            RongIMClient.getInstance().joinChatRoom(this.roomId, -1, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    Logger.d("ChatManager","join chatroom success");
                    // onConnected and the message listener follow a successful join, both on the
                    // main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stateListener != null) {
                                stateListener.onConnected();
                            }
                            // 注册消息监听
                            registerMessageListener();
                        }
                    });
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("ChatManager","join chatroom fail");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (stateListener != null) {
                                stateListener.onDisconnected();
                            }
                        }
                    });

                }
            });

            // 状态监听
            RongIMClient.getInstance().setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                // Set on each join, replacing any earlier listener; CONNECTED maps to onConnected
                // and every other status to onDisconnected.
                @Override
                public void onChanged(final ConnectionStatus status) {
                    Logger.d("ChatManager","connection status changed : " + status.getMessage());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (status.ordinal() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                                    .ordinal()) {
                                if (stateListener != null) {
                                    stateListener.onConnected();
                                }
                            } else {
                                if (stateListener != null) {
                                    stateListener.onDisconnected();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Incoming messages are only listened for after a room has been joined.
     */
    private void registerMessageListener() {
        //设置消息接收监听器。
        RongIMClient.getInstance().setOnReceiveMessageListener(new ReceiveListener());
    }

    /**
     * The IM listeners and both callback listeners are cleared before leaving the room, so no
     * callbacks arrive during logout; callers must set them again to reuse this manager.
     */
    public void logout(){
        //登出前，先注销各种监听
        RongIMClient.getInstance().setOnReceiveMessageListener(null);
        RongIMClient.getInstance().setConnectionStatusListener(null);
        setMessageListener(null);
        setStateListener(null);
        // The room is quit only when one was set, and the result is only logged.
        if(!TextUtils.isEmpty(roomId)){
            RongIMClient.getInstance().quitChatRoom(roomId, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    Logger.d("ChatManager","quit chatroom success.");

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.d("ChatManager","quit chatroom error : " + errorCode.getValue() + "/" + errorCode.getMessage());
                }
            });
        }
        // Cleared so that a later connect does not rejoin the old room.
        roomId = null;
        RongIMClient.getInstance().logout();
    }

    public void sendTextMessage( final String text){
        MessageContent content = TextMessage.obtain(text);
        // Sends to the current room id; success and failure are only logged and are not reported
        // to any listener.
        RongIMClient.getInstance().sendMessage(Conversation.ConversationType.CHATROOM, roomId, content, "",
                "", new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onSuccess(Integer integer) {
                    sendSuccess(integer);
                    }

                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                        Logger.d("ChatManager","send messgae fail:"+errorCode.getMessage());
                    }

                    public void sendSuccess(Integer integer) {
                        Logger.d("ChatManager","send message success");
                    }
                });


    }

    private class ReceiveListener implements RongIMClient.OnReceiveMessageListener{

        @Override
        public boolean onReceived(Message message, int left) {
            Logger.d("ChatManager","left = "+left);
            try {
                MessageContent content = message.getContent();
                final Conversation.ConversationType type = message.getConversationType();
                if(type.ordinal() == Conversation.ConversationType.CHATROOM.ordinal()){
                    if(content instanceof TextMessage){
                        final String txt = ((TextMessage)content).getContent();
                        Logger.d("ChatManager","chat text: "+txt);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(messageListener != null){
                                    messageListener.onMessage(txt);
                                }
                            }
                        });
                    }
                }else if(type.ordinal() == Conversation.ConversationType.PUSH_SERVICE.ordinal()){

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * onConnected comes from a successful join or a CONNECTED status; onDisconnected from failed
     * joins, errors, status changes and exhausted or failed token requests.
     */
    public interface ChatStateListener {

        void onConnected();

        void onDisconnected();
    }

    public interface MessageListener {

        void onMessage(String text);

    }
}
