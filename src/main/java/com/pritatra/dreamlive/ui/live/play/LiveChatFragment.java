/*
 * Runs the chat side of a live or playback screen. It connects a ChatManager to the live's chat
 * room, lists incoming and sent messages, drives the vote panel, and sends gifts and chat text
 * through the HTTP APIs. onViewCreated builds the views, calls initChatRoom and inflates the
 * gift-animation stub. The state listener keeps chatRoomConnected up to date and schedules
 * reconnectTask after a drop, and both onSendText and onEventSendGift refuse to send while it is
 * false. EventBus delivers text and gift requests, login changes and vote counts from elsewhere,
 * and received chat, gifts and end-of-live notices are posted back on it.
 */
package com.pritatra.dreamlive.ui.live.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.UserDataHelper;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.chatmsg.ChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.CommChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftUser;
import com.pritatra.dreamlive.data.entity.chatmsg.SysChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.UserJoinChatRoomMsg;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.consume.DynamicInfo;
import com.pritatra.dreamlive.data.entity.consume.GiftInfo;
import com.pritatra.dreamlive.data.entity.live.SubjectInfo;
import com.pritatra.dreamlive.data.entity.live.WatchLiveInfo;
import com.pritatra.dreamlive.data.event.GiftWrapper;
import com.pritatra.dreamlive.data.event.LoginEvent;
import com.pritatra.dreamlive.data.event.LiveFinishedEvent;
import com.pritatra.dreamlive.data.event.TextItem;
import com.pritatra.dreamlive.data.event.TextWrapper;
import com.pritatra.dreamlive.global.ChatManager;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseFragment;
import com.pritatra.dreamlive.ui.live.adapter.LiveChatAdapter;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.VoteContrastView;
import com.pritatra.dreamlive.widget.chat.ChatInputView;
import com.pritatra.dreamlive.widget.chat.GiftView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 聊天
 */
@ContentView(R.layout.fragment_live_chat)
public class LiveChatFragment extends BaseFragment implements ChatInputView.ChatSendListener
{
    @ViewInject(R.id.ChatInputView_Chat)
    private ChatInputView chatInputView;
    @ViewInject(R.id.RecyclerView_Chat)
    private RecyclerView chatRecyclerView;
    //投票
    @ViewInject(R.id.LinearLayout_Live_Vote)
    private View voteLayout;
    @ViewInject(R.id.TextView_Live_Question)
    private TextView questionText;
    @ViewInject(R.id.TextView_Live_AnswerA)
    private TextView answerAText;
    @ViewInject(R.id.TextView_Live_AnswerB)
    private TextView answerBText;
    @ViewInject(R.id.VoteContrastView_Live_Vote)
    private VoteContrastView voteContrastView;

    //礼物动画
    private GiftAnimController giftAnimController;

    private LiveChatAdapter chatAdapter;
    //聊天客户端
    private ChatManager chatRoomClient;
    private WatchLiveInfo liveInfo;
    /**
     * True for a live broadcast and false for playback. It decides whether voting is allowed and
     * which source type sendGift receives.
     */
    private boolean isLive;
    //是否连接成功
    private boolean chatRoomConnected = false;
    //重连尝试次数,3次之内未重连成功则提示聊天室连接失败
    private int reconnectCount = 0;
    //送礼物异步请求
    private BaseRequest giftRequest;
    //当前礼物ID,用于计算礼物连击数
    private String lastGiftId;
    //此次观看当前礼物的连击数
    private int giftComboCount = 0;

    public static LiveChatFragment newInstance(WatchLiveInfo liveInfo, boolean isLive)
    {
        LiveChatFragment fragment = new LiveChatFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("live", liveInfo);
        bundle.putBoolean("isLive", isLive);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        liveInfo = bundle.getParcelable("live");
        isLive = bundle.getBoolean("isLive");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // This registration pairs with the unregister in onDestroyView, so the subscribers below
        // run only while this fragment's view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // When liveInfo is null none of the views, the chat client or giftAnimController are set
        // up, so the lifecycle methods below check giftAnimController for null.
        if(liveInfo != null)
        {
            SubjectInfo subjectInfo = liveInfo.getSubject();
            // The vote panel is shown only when the subject has both options; a subject with only
            // one option is handled as no vote at all.
            if(subjectInfo != null && subjectInfo.getSelectA() != null && subjectInfo.getSelectB() != null)
            {
                voteLayout.setVisibility(View.VISIBLE);
                questionText.setText(subjectInfo.getTitle());
                answerAText.setText(subjectInfo.getSelectA().getDescriptions());
                answerBText.setText(subjectInfo.getSelectB().getDescriptions());
                voteContrastView.setCounts(subjectInfo.getSelectA().getCount(), subjectInfo.getSelectB().getCount());
            }
            else
            {
                voteLayout.setVisibility(View.GONE);
            }
            chatAdapter = new LiveChatAdapter(getActivity());
            chatRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            chatRecyclerView.setAdapter(chatAdapter);
            chatInputView.initGiftView();
            chatInputView.setOnChatSendListener(this);
            initChatRoom();
            //礼物动画
            ViewStub giftStub = (ViewStub) getView().findViewById(R.id.ViewStub_Gift_Anim);
            View giftView = giftStub.inflate();
            // The controller receives the application context and the two gift layouts from the
            // freshly inflated stub, and is later driven by onResume, onPause,
            // onConfigurationChanged and onDestroyView.
            giftAnimController = new GiftAnimController(getActivity().getApplicationContext(), //
                    giftView.findViewById(R.id.Layout_Gift_Anim1), giftView.findViewById(R.id.Layout_Gift_Anim2));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(giftAnimController != null)
        {
            giftAnimController.onResume();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(giftAnimController != null)
        {
            giftAnimController.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if(giftAnimController == null)
        {
            return;
        }
        // Gift animations are hidden in portrait and shown in any other orientation.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            giftAnimController.hide();
        }
        else
        {
            giftAnimController.show();
        }
    }

    private void initChatRoom()
    {
        // Each call builds a new client, so a caller that already has one must release it first,
        // as onEventLoginSucc does. The "connecting" line is added to the list at once, and the
        // listeners set below report the outcome.
        chatRoomClient = new ChatManager(getActivity().getApplication());
        chatRoomClient.setRoomId(liveInfo.getChatRoomId());
        chatRoomClient.connect();
        chatAdapter.addMessage(new SysChatMsg("房间连接中..."));
        chatRoomClient.setStateListener(new ChatManager.ChatStateListener()
        {
            @Override
            public void onConnected()
            {
                Logger.d("Live", "thread = " + Thread.currentThread().getName());
                chatRoomConnected = true;
                // A successful connect gives the next drop a full retry budget again.
                reconnectCount = 0;
                chatAdapter.addMessage(new SysChatMsg("房间连接成功"));
                //已登录时在聊天室发送进入直播间消息
                if(UserSession.getInstance().isLoggedIn())
                {
                    // Only logged-in users announce themselves. The join message carries the room
                    // id and a GiftUser with id, nickname and avatar, and is serialized with
                    // toJson and sent like any chat text.
                    UserJoinChatRoomMsg userJoinMsg = new UserJoinChatRoomMsg();
                    userJoinMsg.setRoomId(liveInfo.getRoomId());
                    UserInfo userInfo = UserSession.getInstance().getUserInfo();
                    userJoinMsg.setContent(userInfo.getNickName() + "进入直播间");
                    GiftUser user = new GiftUser();
                    user.setUserId(userInfo.getUserId());
                    user.setNickName(userInfo.getNickName());
                    user.setAvatar(userInfo.getAvatar());
                    userJoinMsg.setUser(user);
                    String msg = userJoinMsg.toJson();
                    Logger.d("LiveChatFragment", "user join chat room : " + msg);
                    chatRoomClient.sendTextMessage(msg);
                }
            }

            @Override
            public void onDisconnected()
            {
                chatRoomConnected = false;
                // Each disconnect schedules one retry after 1.5 s; the retry's own disconnect
                // counts toward the limit until a connect succeeds.
                reconnectCount++;
                // With a limit of 3, a room that keeps failing gets three retries at 1.5 s
                // intervals: disconnects 1, 2 and 3 schedule reconnectTask, and the fourth in a
                // row shows the failure message and stops retrying.
                if(reconnectCount <= 3)
                {
                    chatInputView.postDelayed(reconnectTask, 1500);
                }
                else
                {
                    //重连失败
                    chatAdapter.addMessage(new SysChatMsg("房间连接失败"));
                }
            }
        });
        chatRoomClient.setMessageListener(new ChatManager.MessageListener()
        {
            @Override
            public void onMessage(String message)
            {
                // Only text shaped like a JSON object is parsed. The "type" field picks the
                // handling: 1 chat text, 2 gift, 4 user join, 3 end of live. Any other type adds
                // nothing but still falls through to the scroll below.
                if (message != null && message.startsWith("{") && message.endsWith("}"))
                {
                    try
                    {
                        JSONObject dataObj = new JSONObject(message);
                        int dataType = dataObj.getInt("type");
                        if(dataType == 1)
                        {
                            // A chat message is added to the list and also posted as a TextItem
                            // with isSelf false for other subscribers.
                            CommChatMsg chatMsg = JSON.parseObject(message, CommChatMsg.class);
                            if(chatMsg != null)
                            {
                                chatAdapter.addMessage(chatMsg);
                            }
                            TextItem item = new TextItem(chatMsg.content);
                            item.isSelf = false;
                            EventBus.getDefault().post(item);
                        }
                        else if(dataType == 2)
                        {
                            GiftChatMsg giftMsg = JSON.parseObject(message, GiftChatMsg.class);
                            if(giftMsg != null)
                            {
                                chatAdapter.addMessage(giftMsg);
                                // Besides being listed, the gift message is posted on EventBus for
                                // other subscribers.
                                EventBus.getDefault().post(giftMsg);
                            }
                        }
                        else if(dataType == 4)
                        {
                            UserJoinChatRoomMsg userJoinMsg = JSON.parseObject(message, UserJoinChatRoomMsg.class);
                            if(userJoinMsg != null)
                            {
                                chatAdapter.addMessage(userJoinMsg);
                            }
                        }
                        else if(dataType == 3)
                        {
                            // A room update tells the viewers that the live has ended.
                            EventBus.getDefault().post(new LiveFinishedEvent());
                            // Returning here skips the scroll, because nothing was added to the
                            // list.
                            return;
                        }
                        // Keeps the newest message in view after each handled message.
                        chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                    }
                    catch (Exception e)
                    {
                        // A missing or non-integer "type" makes getInt throw, and any parse error
                        // lands here as well; the message is logged and dropped.
                        e.printStackTrace();
                        Logger.e("LiveChatFragment", "收到的消息数据格式不对,无法解析: " + message);
                    }
                }
                else
                {
                    Logger.e("LiveChatFragment", "收到的消息数据格式不对,无法解析: " + message);
                }
            }
        });
    }

    /**
     * 重连聊天室
     */
    private void reconnectChatRoom()
    {
        // Unlike initChatRoom, this reuses the existing client and only rejoins the room. The
        // result comes back through the same state listener, which either resets reconnectCount or
        // counts another failure.
        chatAdapter.addMessage(new SysChatMsg("房间连接失败,正在重连中..."));
        chatRoomClient.joinChatRoom(liveInfo.getChatRoomId());
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Removing the pending retry first stops reconnectTask from running against a released
        // client after the view is gone.
        chatInputView.removeCallbacks(reconnectTask);
        if(chatRoomClient != null)
        {
            chatRoomClient.release();
        }
        chatRoomClient = null;
        EventBus.getDefault().unregister(this);
        // Cancelling an unfinished gift request keeps its callback from using chatInputView or the
        // activity after the view is destroyed.
        if(giftRequest != null && !giftRequest.isFinished())
        {
            giftRequest.cancel();
            giftRequest = null;
        }
        if(giftAnimController != null)
        {
            giftAnimController.release();
        }
    }

    @Event(value = {R.id.ImageView_Vote_A, R.id.ImageView_Vote_B})
    private void onClick(View view)
    {
        if(view.getId() == R.id.ImageView_Vote_A)
        {
            vote(true);
        }
        else if(view.getId() == R.id.ImageView_Vote_B)
        {
            vote(false);
        }
    }

    private void vote(boolean optionA)
    {
        // Voting works only during a live; in playback the click does nothing. Users who are not
        // logged in are sent to the account screen instead.
        if(isLive)
        {
            if (!UserSession.getInstance().isLoggedIn())
            {
                ActivityNavigator.startAccountActivity(getActivity());
            }
            else
            {
                VoteFragment voteFragment = VoteFragment.newInstance(liveInfo, optionA);
                voteFragment.show(getChildFragmentManager(), null);
                // On a confirmed vote the local bar is bumped by one on the chosen side without
                // reloading. Server counts delivered later to onEventUpdateDynamicInfo overwrite
                // it.
                voteFragment.setVoteListener(new VoteFragment.VoteListener()
                {
                    @Override
                    public void onVoted(boolean optionA)
                    {
                        if(optionA)
                        {
                            voteContrastView.addCounts(1, 0);
                        }
                        else
                        {
                            voteContrastView.addCounts(0, 1);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onGiftClicked()
    {
        if (!UserSession.getInstance().isLoggedIn())
        {
            ActivityNavigator.startAccountActivity(getActivity());
        }
        else
        {
            UserInfo userInfo = UserSession.getInstance().getUserInfo();
            GiftView giftView = chatInputView.getGiftView();
            if(userInfo != null && giftView != null)
            {
                // Puts the user's star balance, truncated to an int, into the gift panel when it
                // opens.
                giftView.setStartPoints(getActivity().getString(R.string.star_points, (int) userInfo.getStars()));
            }
        }
    }

    @Override
    public void onSendText(String message)
    {
        // Events can arrive while the fragment is detached, and the steps below need the activity
        // for navigation and toasts.
        if(getActivity() == null)
        {
            return;
        }
        if (!UserSession.getInstance().isLoggedIn())
        {
            ActivityNavigator.startAccountActivity(getActivity());
        }
        else if(chatRoomClient != null)
        {
            Logger.d("LiveChatFragment", "send chat content : " + message);
            // While connected, the message is sent to the room, added to the local list and
            // reported to LiveApi. A successful report updates the stored experience, and a failed
            // report is ignored.
            if(chatRoomConnected)
            {
                String userName = UserSession.getInstance().getUserInfo().getNickName();
                ChatMsg chatMsg = new CommChatMsg(userName, message);
                chatRoomClient.sendTextMessage(chatMsg.toJson());
                chatInputView.clearInput();
                chatAdapter.addMessage(chatMsg);
                chatRecyclerView.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                UserInfo userInfo = UserSession.getInstance().getUserInfo();
                //上报直播间聊天内容
                LiveApi.sendLiveBarrage(userInfo.getUserId(), userInfo.getToken(), liveInfo.getRoomId(), message, new ResponseCallback<AwardResponse>()
                {
                    @Override
                    public void onSuccess(AwardResponse response)
                    {
                        if (response.isSuccessfull() && response.getResult() != null)
                        {
                            UserDataHelper.updateExp(response.getResult().getExp());
                        }
                    }

                    @Override
                    public void onFailure(ErrorType type, String msg)
                    {

                    }
                });
            }
            else
            {
                ToastUtil.show(getActivity(), R.string.chat_room_connect_fail);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSendText(TextWrapper textWrapper)
    {
        // Text from other views goes through the same login and connection checks as text typed
        // into the input view.
        onSendText(textWrapper.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSendGift(GiftWrapper giftWrapper)
    {
        if(getActivity() == null)
        {
            return;
        }
        if (!UserSession.getInstance().isLoggedIn())
        {
            ActivityNavigator.startAccountActivity(getActivity());
        }
        else if(chatRoomClient != null && giftRequest == null)
        {
            Logger.d("LiveChatFragment", "send gift : " + giftWrapper.gift);
            if(chatRoomConnected)
            {
                UserInfo fromUser = UserSession.getInstance().getUserInfo();
                String token = fromUser.getToken();
                UserInfo toUser = liveInfo.getUser();
                GiftInfo giftInfo = giftWrapper.gift;
                // Combo counting: sending the same gift id again increases giftComboCount, and a
                // different id restarts it at 1. For example, sending A, A, B, A gives combos 1,
                // 2, 1, 1. lastGiftId is updated before the request finishes.
                if(giftInfo.getId().equals(lastGiftId))
                {
                    giftComboCount++;
                }
                else
                {
                    giftComboCount = 1;
                }
                lastGiftId = giftInfo.getId();
                giftRequest = ConsumeApi.sendGift(fromUser.getUserId(), token, toUser.getUserId(), toUser.getNickName(), giftInfo.getId(), liveInfo.getMediaId(), liveInfo.getTitle(), //
                        isLive ? 1 : 2, //1为直播，2为点播
                        liveInfo.getChatRoomId(), giftComboCount, //
                        new ResponseCallback<AwardResponse>()
                        {
                            @Override
                            public void onSuccess(AwardResponse response)
                            {
                                giftRequest = null;
                                if(response.isSuccessfull() && response.getResult() != null)
                                {
                                    //后台更新星星和经验,在此处更新
                                    UserDataHelper.updateStarsAndExp(response.getResult().getBalance(), response.getResult().getExp());
                                    // The response carries the new balance and experience. After
                                    // they are stored, the balance is also shown in the gift
                                    // panel.
                                    GiftView giftView = chatInputView.getGiftView();
                                    if(giftView != null)
                                    {
                                        giftView.setStartPoints(getActivity().getString(R.string.star_points, (int) response.getResult().getBalance()));
                                    }
                                }
                                else
                                {
                                    ToastUtil.show(getActivity(), response.getMsg());
                                }
                            }

                            @Override
                            public void onFailure(ErrorType type, String msg)
                            {
                                ToastUtil.show(getActivity(), R.string.network_err_info);
                                giftRequest = null;
                            }
                        });
            }
            else
            {
                ToastUtil.show(getActivity(), R.string.chat_room_connect_fail);
            }
        }
    }

    /**
     * Priority 10 makes this run before lower-priority LoginEvent subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN,priority = 10)
    public void onEventLoginSucc(LoginEvent loginEvent)
    {
        Logger.d("EventBus", "login succ");
        Logger.d("RongChat", "In ChatFragment: rong cloud destroy, reconnect.");
        // Login rebuilds the client so that the join announcement goes out under the new user.
        // Releasing first and clearing the pending retry, the retry count and the connected flag
        // keeps an old retry from hitting the released client and gives the new client a fresh
        // retry budget.
        if(chatRoomClient != null)
        {
            chatRoomClient.release();
            chatRoomClient = null;
        }
        chatInputView.removeCallbacks(reconnectTask);
        reconnectCount = 0;
        chatRoomConnected = false;
        initChatRoom();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateDynamicInfo(DynamicInfo dynamicInfo)
    {
        SubjectInfo subjectInfo = dynamicInfo.getSubject();
        // Only the vote counts are updated here; the title, answers and panel visibility set in
        // onViewCreated stay as they were.
        if(subjectInfo.getSelectA() != null && subjectInfo.getSelectB() != null)
        {
            voteContrastView.setCounts(subjectInfo.getSelectA().getCount(), subjectInfo.getSelectB().getCount());
        }
    }

    /**
     * The task is posted on chatInputView, which runs it on the main thread and lets onDestroyView
     * and onEventLoginSucc cancel it with removeCallbacks.
     */
    private Runnable reconnectTask = new Runnable()
    {
        @Override
        public void run()
        {
            reconnectChatRoom();
        }
    };
}
