/*
 * Drives LiveVideoPlayActivity opened on a live room under Robolectric, with a DevServer whose
 * rooms, users, follows, votes and reports each test reads or edits directly, and RongHub for
 * injecting chat-room messages. Each test opens the screen through open or watch, which set the
 * shared fields s, controller and a. The @After hook tears down whatever controller is left, so a
 * test that destroys the screen itself nulls the field first. Most waiting goes through waitFor
 * from AppTestSupport. poll and waitWithoutClock decide whether the main looper's clock moves,
 * which matters because the room is refreshed on a 6 s timer.
 */
package com.pritatra.dreamlive.ui.live;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pili.pldroid.player.widget.PLVideoView;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.event.LoginEvent;
import com.pritatra.dreamlive.data.notice.CommonPrefs;
import com.pritatra.dreamlive.data.notice.VideoPrefs;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.account.AccountActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import io.rong.imlib.RongHub;
import io.rong.imlib.RongIMClient;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a live room (LiveVideoPlayActivity with is_live) and its parts, against the server and
 * SDK stand-ins. Seeded rooms: 1001 (小鹿主播, with a vote topic) and 1002 (阿峰游戏).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class LiveRoomTest {
    /**
     * Server of the current test. Its live data is read under its own lock, as viewers and
     * barrages do, because its replies run on another thread while the test goes on.
     */
    private DevServer s;
    /**
     * Null when no screen is open or when a test has already destroyed it, so leave never destroys
     * a screen twice.
     */
    private ActivityController<LiveVideoPlayActivity> controller;
    /**
     * Activity of controller. It is refreshed by hand after recreate, because the controller then
     * holds a new instance.
     */
    private LiveVideoPlayActivity a;

    @After
    public void leave() {
        if (controller != null) {
            // Lifecycle order matters: the screen's teardown, such as dropping its device from the
            // room's viewers, must run before the next test builds its own screen.
            controller.pause().stop().destroy();
        }
    }

    // ---- the jobs ----

    @Test
    public void watchingShowsTheStreamAndRoomCountsUntilTheLiveEnds() {
        s = server();
        UserInfo me = signIn("13800000004");
        // Makes the signed-in user a gifter of this show's mediaId, so that user can rank first
        // once the room is refreshed; the name checked further down is that user's nickname.
        giftSent(me, "10001", "2", s.lives.get("1001").getString("mediaId"), null);
        // A null mobile keeps the session that signIn just made.
        watch(null, "1001");
        // The device uuid is the key the server keeps in the room's viewer set.
        String device = CommonPrefs.getUuid(a);
        assertTrue(viewers("1001").contains(device));
        assertTrue(((PLVideoView) view(R.id.VideoView_Live)).isPlaying());
        // the player is given the low-delay options of a live stream
        assertEquals(1, ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(view(R.id.VideoView_Live), "options"), "options")).get("live-streaming"));
        // The count is read after joining, so the label must match the server's set exactly; for
        // example, 3 viewers give "3人".
        int count = viewers("1001").size();
        assertEquals(count + "人", text(R.id.TextView_Video_Watcher));

        // another viewer comes in; the next poll shows it, with the top gifter
        LiveApi.joinLive(null, null, "another-device", "1001", null);
        waitFor(() -> viewers("1001").contains("another-device"));
        // poll moves the clock so that the screen's next timed refresh picks up count + 1.
        poll(() -> text(R.id.TextView_Video_Watcher).equals(count + 1 + "人"));
        View first = view(R.id.TopRankWatcherView_Video_Watcher_First);
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("路人甲", ((TextView) first.findViewById(R.id.TextView_Name)).getText().toString());

        // the live ends: the poll's code 5003 shows the finish page with the last count
        s.lives.get("1001").put("ended", true);
        // The finish dialog carries the count from the last refresh, which is count + 1.
        poll(() -> dialogTexts().contains(count + 1 + "人"));
        // Destroying the screen must remove this device from the viewers. controller is nulled so
        // that leave does not destroy the screen again.
        controller.pause().stop().destroy();
        controller = null;
        waitFor(() -> !viewers("1001").contains(device));
    }

    @Test
    public void whenTheAnchorEndsTheLiveTheViewerCanFollowAndLeave() {
        // The anchor of 1002 is logged in on the server only, so the app's session belongs to the
        // viewer that watch signs in.
        UserInfo anchor = otherUser("13800000002");
        watch("13800000003", "1002");
        // Viewer 10003 starts out not following 10002, so any follow found later was added by the
        // end dialog.
        assertFalse(s.follows.get("10003").contains("10002"));
        // the server tells the room at once (chat type 3), before its next poll
        LiveApi.endLive(anchor.getUserId(), anchor.getToken(), 0, null);
        // The clock stays still, so the dialog can only come from the pushed chat message and not
        // from a timed refresh.
        waitWithoutClock(() -> lastDialog() != null && lastDialog().findViewById(R.id.Button_Live_Follow) != null);
        tap(lastDialog().findViewById(R.id.Button_Live_Follow));
        // Following from the end dialog both records the follow on the server and closes the
        // screen.
        waitFor(() -> a.isFinishing() && s.follows.get("10003").contains("10002"));
    }

    @Test
    public void playerControlsRetryPauseFullScreenAndBrightness() {
        s = server();
        // The room is ended before the screen opens, so the first load falls into the error view
        // with its toast.
        s.lives.get("1002").put("ended", true);
        open(null, "1002");
        waitFor(() -> view(R.id.RelativeLayout_Live_ErrorInfo).getVisibility() == View.VISIBLE);
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        PLVideoView video = (PLVideoView) view(R.id.VideoView_Live);
        assertFalse(video.isPlaying());

        // After the room is un-ended, retry starts playback again in the same video view.
        s.lives.get("1002").put("ended", false);
        tap(view(R.id.Button_Live_ClickRetry));
        waitFor(video::isPlaying);
        // The same button toggles between pause and play.
        tap(view(R.id.ImageView_Video_Pause));
        assertFalse(video.isPlaying());
        tap(view(R.id.ImageView_Video_Pause));
        assertTrue(video.isPlaying());

        // The +land qualifiers rebuild the layout as landscape: the player area fills the height
        // and the portrait controls are gone.
        rotate(R.id.ImageView_Video_Expand, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view(R.id.aspect_layout).getLayoutParams().height);
        assertEquals(View.GONE, view(R.id.RelativeLayout_Video_Portrait_Control).getVisibility());
        // a downward swipe on the landscape video dims the screen and keeps the setting
        View root = a.getWindow().getDecorView();
        // Swipes downward at mid width from 20% to 70% of the window height.
        swipe(video, root.getWidth() / 2f, root.getHeight() * 0.2f, root.getHeight() * 0.7f);
        float brightness = a.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness > 0 && brightness < 0.8f);
        // The saved value is on a 0–255 scale and is truncated; for example, 0.5 is saved as 127.
        assertEquals((int) (brightness * 255), VideoPrefs.getBrightness(a));
        rotate(R.id.ImageView_Video_Collapse, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, "+port");
        // Back in portrait the player area returns to 200 dp; at density 2 that is 400 px.
        assertEquals((int) (200 * a.getResources().getDisplayMetrics().density), view(R.id.aspect_layout).getLayoutParams().height);
    }

    @Test
    public void chatNeedsLoginSendsOwnLinesAndShowsOthers() {
        watch(null, "1001");
        // The connect notice must appear once, not once per join step.
        assertEquals(1, Collections.frequency(visibleTexts(a), "房间连接成功"));
        // A type 1 message posted in the room's chat as user 10002 shows as an ordinary chat line.
        RongHub.postToChatRoom("chatroom_1001", "10002", "{\"type\":1,\"userName\":\"阿峰游戏\",\"content\":\"晚上好\"}");
        waitFor(() -> shows("晚上好"));
        JSONObject room = s.lives.get("1001");
        int lines = room.getJSONArray("barrages").size();
        // A guest's send opens the account screen and leaves the room's stored barrages unchanged.
        send("主播好");
        next(AccountActivity.class);
        assertEquals(lines, room.getJSONArray("barrages").size());

        // logged in with a RongCloud token that has run out: a new one is fetched
        signIn("13800000004").setRongcloudToken("expired");
        EventBus.getDefault().post(new LoginEvent());
        // A second connect notice after the incoming line shows that the room reconnected with the
        // newly fetched token.
        waitFor(() -> visibleTexts(a).lastIndexOf("房间连接成功") > visibleTexts(a).indexOf("晚上好"));
        int exp = s.users.get("10004").getIntValue("exp");
        // An empty line sends nothing, so the check below sees exactly one added barrage.
        send("");
        send("主播好");
        // The own line shows with the nickname prefix and is stored at index lines.
        waitFor(() -> shows("路人甲: ") && shows("主播好") && room.getJSONArray("barrages").size() == lines + 1);
        assertEquals("主播好", room.getJSONArray("barrages").getJSONObject(lines).getString("content"));
        // Each sent line adds one exp point on the server.
        waitFor(() -> s.users.get("10004").getIntValue("exp") == exp + 1);
    }

    @Test
    public void chatRoomReconnectsAfterEachDropOfALongVisit() {
        watch(null, "1001");
        // Four forced drops in a row; each time the screen must reconnect without help.
        for (int i = 0; i < 4; i++) {
            RongIMClient.getInstance().logout();
            waitFor(() -> RongIMClient.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        // A message after the last reconnect still reaches the screen, so the chat room is joined
        // again too.
        RongHub.postToChatRoom("chatroom_1001", "10002", "{\"type\":1,\"userName\":\"阿峰游戏\",\"content\":\"还在吗\"}");
        waitFor(() -> shows("还在吗"));
    }

    @Test
    public void danmakuLinesFlyAcrossTheLandscapeVideo() {
        watch("13800000004", "1001");
        rotate(R.id.ImageView_Video_Expand, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
        EditText input = (EditText) view(R.id.EditText_Video_Chat_Landscapte);
        // The landscape input sends on the IME send action and then clears itself.
        input.setText("666");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", input.getText().toString());
        RongHub.postToChatRoom("chatroom_1001", "10002", "{\"type\":1,\"userName\":\"阿峰游戏\",\"content\":\"好听\"}");
        // Both the own line and the incoming one must be in the danmaku view's list.
        waitFor(() -> danmakus().contains("666") && danmakus().contains("好听"));
        // The own line also reaches the room's stored barrages.
        waitFor(() -> barrages("1001").contains("666"));
    }

    @Test
    public void giftsCostStarsAndPlayTheirAnimation() {
        watch("13800000002", "1001");
        View inputBar = view(R.id.ChatInputView_Chat);
        tap(inputBar.findViewById(R.id.ImageView_Chat_Gift));
        // User 10002 starts with a balance of 10 stars, which is the number the label must read.
        waitFor(() -> shows("星星：10") && shows("皇冠"));
        // a gift beyond the balance
        tap(giftTile(inputBar, "皇冠"));
        waitFor(() -> "星星余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows("星星：10"));

        // In landscape the gift picker opens as a dialog rather than inside the input bar.
        rotate(R.id.ImageView_Video_Expand, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, "+land");
        tap(view(R.id.ImageView_Video_Gift));
        View dialog = lastDialog().getWindow().getDecorView();
        waitFor(() -> texts(dialog).contains("星星：10") && texts(dialog).contains("鲜花"));
        tap(giftTile(dialog, "鲜花"));
        waitFor(() -> texts(view(R.id.aspect_layout)).contains("赠送给主播鲜花") && texts(view(R.id.aspect_layout)).contains("X1"));
        // One flower costs one star, so the balance goes from 10 to 9.
        assertEquals(9, s.users.get("10002").getIntValue("stars"));
        tap(view(R.id.ImageView_Video_Gift));
        // Reopening the picker shows the new balance of 9.
        waitFor(() -> texts(dialog).contains("星星：9"));
    }

    @Test
    public void aGiftMessageWithoutItsGiftLeavesLaterGiftsShowing() {
        watch(null, "1001");
        // Sender part shared by two type 2 messages. Only the second message carries a gift
        // object.
        String from = "\"type\":2,\"from\":{\"userId\":\"10002\",\"nickName\":\"阿峰游戏\"}";
        RongHub.postToChatRoom("chatroom_1001", "10002", "{" + from + "}");
        RongHub.postToChatRoom("chatroom_1001", "10002", "{" + from + ",\"gift\":{\"id\":\"2\",\"name\":\"鲜花\",\"times\":1}}");
        // The complete message must still show its gift text after the incomplete one.
        waitFor(() -> shows("赠送给主播鲜花"));
    }

    @Test
    public void votingCountsOnTheTopicUntilTheLadderIsUsedUp() {
        watch("13800000004", "1001");
        // The server counts votes per user and show under the key userId|mediaId. Putting 99 there
        // later uses up the ladder.
        String key = "10004|" + s.lives.get("1001").getString("mediaId");
        JSONObject answerA = s.lives.get("1001").getJSONObject("subject").getJSONObject("selectA");
        JSONObject answerB = s.lives.get("1001").getJSONObject("subject").getJSONObject("selectB");
        int votes = answerA.getIntValue("count"), votesB = answerB.getIntValue("count");
        tap(view(R.id.ImageView_Vote_A));
        waitFor(() -> dialogTexts().contains("下次投票消耗1星星"));
        assertEquals(votes + 1, answerA.getIntValue("count"));
        // The vote bar's leftCount field shows this single vote.
        assertEquals(1, (int) ReflectionHelpers.getField(view(R.id.VoteContrastView_Live_Vote), "leftCount"));

        // a vote beyond the ladder
        s.votes.put(key, 99);
        tap(view(R.id.ImageView_Vote_B));
        waitFor(() -> "已超过最大投票次数".equals(ShadowToast.getTextOfLatestToast()));
        // A refused vote leaves option B's server count as it was.
        assertEquals(votesB, answerB.getIntValue("count"));
    }

    @Test
    public void leavingWhileTheVoteIsSentIsQuiet() {
        watch("13800000004", "1001");
        JSONObject room = s.lives.get("1001"), subject = room.getJSONObject("subject");
        int votes = subject.getJSONObject("selectA").getIntValue("count");
        // sent tells the test that the server has reached the vote; left releases the server after
        // the screen is gone.
        CountDownLatch sent = new CountDownLatch(1), left = new CountDownLatch(1);
        // the server holds the vote until the screen is left
        room.put("subject", new JSONObject(subject) {
            @Override
            public boolean getBooleanValue(String key) {
                sent.countDown();
                try {
                    left.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.getBooleanValue(key);
            }
        });
        tap(view(R.id.ImageView_Vote_A));
        waitFor(() -> sent.getCount() == 0);
        // The screen is destroyed while its vote request is still waiting; only then does the
        // server answer.
        controller.pause().stop().destroy();
        controller = null;
        left.countDown();
        // The vote still counts on the server.
        waitFor(() -> subject.getJSONObject("selectA").getIntValue("count") == votes + 1);
        // settle runs the main looper so that the late reply is handled on the destroyed screen
        // while the test is still running.
        settle();
    }

    @Test
    public void programTabShowsTheAnchorAndFollowsOrUnfollows() {
        watch("13800000004", "1001");
        tap(view(R.id.RadioButton_Live_Program));
        // Fan count of anchor 10001, taken as the number of users whose follow set holds it.
        String fans = String.valueOf(s.follows.values().stream().filter(f -> f.contains("10001")).count());
        waitFor(() -> shows("小鹿主播") && shows("每晚八点唱歌") && shows(fans) && shows("昨晚的演唱会"));
        View follow = view(R.id.ImageView_Anchor_Follow);
        // unfollowing asks first
        tap(follow);
        // User 10004 starts out following the anchor, so the first tap asks to unfollow and
        // button1 confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        waitFor(() -> !s.follows.get("10004").contains("10001") && shows(String.valueOf(Integer.parseInt(fans) - 1)));
        // Following again takes no confirmation, and the count returns to fans.
        tap(follow);
        waitFor(() -> s.follows.get("10004").contains("10001") && shows(fans));
    }

    @Test
    public void fansRankShowsThisShowOrAllTime() {
        UserInfo anchor = otherUser("13800000001");
        // A gift from 10001 with no show id counts only in the all-time ranking.
        giftSent(anchor, "10002", "1", null, null);
        UserInfo me = signIn("13800000004");
        // A gift tied to the mediaId of 1002 counts in this show's ranking.
        giftSent(me, "10002", "1", s.lives.get("1002").getString("mediaId"), null);
        watch(null, "1002");
        tap(view(R.id.RadioButton_Live_Rank));
        waitFor(() -> shows("路人甲"));
        // The all-time gifter is absent from this show's list.
        assertFalse(shows("小鹿主播"));
        tap(view(R.id.RadioButton_Total));
        waitFor(() -> shows("路人甲") && shows("小鹿主播"));
    }

    @Test
    public void aPollAnsweredInTheBackgroundWaitsForTheReturn() {
        watch(null, "1002");
        s.lives.get("1002").put("ended", true);
        // the next poll goes out, and the server answers it only once the screen is left
        synchronized (s) {
            // Holding the server's lock keeps it from answering the refresh that 6 s of clock
            // sends out until the screen has been paused and stopped.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            controller.pause().stop();
        }
        settle();
        // The answer arrives while the screen is stopped, and no dialog may show then.
        assertNull(lastDialog());
        // Resuming the screen shows the held result.
        controller.start().resume();
        waitFor(() -> lastDialog() != null && lastDialog().isShowing());
    }

    @Test
    public void theProgramTabShowsOneShowListAfterTheScreenIsRecreated() {
        watch("13800000004", "1001");
        // After recreate, the program tab must not add a second copy of the show list.
        controller.recreate();
        a = controller.get();
        tap(view(R.id.RadioButton_Live_Program));
        waitFor(() -> shows("昨晚的演唱会"));
        assertEquals(1, Collections.frequency(visibleTexts(a), "昨晚的演唱会"));
    }

    @Test
    public void reportingTheRoomIsSubmitted() {
        watch("13800000004", "1002");
        int reports = s.reports.size();
        tap(view(R.id.ImageView_Video_Share));
        // The report entry sits in the share menu, and button1 confirms it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Report));
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(reports + 1, s.reports.size());
        // The new report is appended at index reports and names the room id.
        assertEquals("1002", s.reports.get(reports).getString("objectId"));
    }

    @Test
    public void watchTimeEarnsFreeStars() {
        watch("13800000004", "1001");
        View clock = view(R.id.RelativeLayout_Video_Clock);
        TextView clockText = (TextView) clock.findViewById(R.id.TextView_Video_Clock);
        // The clock label fills in once the countdown has started.
        waitFor(() -> clockText.getText().length() > 0);
        // tapped too early: how long is left
        tap(clock);
        // A tap before the time is up shows how long is left.
        waitFor(() -> dialogTexts().toString().contains("可领取1颗星星"));
        waitFor(() -> {
            // Moves the clock 5 s per check until the label turns to the claim state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return "领取".equals(clockText.getText().toString());
        });
        double stars = s.users.get("10004").getDoubleValue("stars");
        tap(clock);
        waitFor(() -> dialogTexts().contains("恭喜获得1积分"));
        // Claiming adds exactly one star on the server.
        assertEquals(stars + 1, s.users.get("10004").getDoubleValue("stars"), 0);
        // leaving before the note closes itself
        controller.pause().stop().destroy();
        controller = null;
        // Running 3 s of clock lets the note's own close fire after the screen is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void settingsChangeTheRunningDanmaku() {
        watch(null, "1002");
        tap(view(R.id.ImageView_Video_Setting));
        // The settings panel is a PopupWindow, found through the application's shadow.
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((SeekBar) panel.getContentView().findViewById(R.id.SeekBar_Setting_Transparency)).setProgress(40);
        tap(panel.getContentView().findViewById(R.id.RadioButton_Setting_Top));
        DanmakuView danmaku = (DanmakuView) view(R.id.DanmakuView_Live);
        // Progress 40 sets the danmaku alpha to 0.4 and is saved as 40. The top option aligns the
        // danmaku view to its parent's top.
        assertEquals(0.4f, ((DanmakuContext) ReflectionHelpers.getField(danmaku, "config")).alpha, 0.001);
        assertEquals(40, VideoPrefs.getTransparency(a));
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) danmaku.getLayoutParams())
                .getRule(RelativeLayout.ALIGN_PARENT_TOP));
    }

    // ---- helpers ----

    /** Opens the room as the seeded user with that mobile (null: as the session stands). */
    private void open(String mobile, String roomId) {
        // Each open starts from server(). With a null mobile it relies on whatever session an
        // earlier signIn left.
        s = server();
        if (mobile != null) {
            signIn(mobile);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoPlayActivity.class);
        // room_id and is_live make the activity play the room as a live stream.
        intent.putExtra("room_id", roomId);
        intent.putExtra("is_live", true);
        // setup runs create through resume, so the screen starts loading at once.
        controller = Robolectric.buildActivity(LiveVideoPlayActivity.class, intent).setup();
        a = controller.get();
    }

    /** Opens a room and waits for its chat. */
    private void watch(String mobile, String roomId) {
        open(mobile, roomId);
        // The connect notice marks the chat room as joined.
        waitFor(() -> shows("房间连接成功"));
    }

    /** Waits for the condition while the clock runs on in 6 s steps (the room is polled every 6 s). */
    private void poll(Callable<Boolean> condition) {
        // Takes up to three 6 s steps while the condition is false, each followed by a waitFor
        // pass so the refresh reply can land. The final waitFor then fails if the condition is
        // still false. For example, a condition met after the second refresh takes two steps.
        for (int i = 0; i < 3 && !Boolean.TRUE.equals(callQuietly(condition)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            waitFor(() -> true);
        }
        waitFor(condition);
    }

    /** A bounded poll (5 s) that runs what is due on the main looper but leaves its clock alone. */
    private static void waitWithoutClock(Callable<Boolean> condition) {
        // idle runs only tasks already due, so delayed timers such as the 6 s refresh never fire.
        // The real-time bound makes an unmet condition fail the assertion after 5 s.
        for (long end = System.currentTimeMillis() + 5000; !Boolean.TRUE.equals(callQuietly(condition)); ) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives the server's threads a chance to deliver between passes.
            Thread.yield();
        }
    }

    /** Runs the main looper for half a second of real time, so that replies on their way land. */
    private static void settle() {
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /**
     * Any exception from the condition, such as a cast on a view not yet present, counts as not
     * met.
     */
    private static Boolean callQuietly(Callable<Boolean> condition) {
        try {
            return condition.call();
        } catch (Exception e) {
            return false;
        }
    }

    /** Clicks the orientation button, then turns the device as Android does on that request. */
    private void rotate(int button, int orientation, String qualifiers) {
        tap(view(button));
        assertEquals(orientation, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange();
        // Lets work posted by the configuration change run before the caller looks at the layout.
        waitFor(() -> true);
    }

    private void swipe(View target, float x, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // One down, five evenly spaced moves 20 ms apart, and an up at 120 ms. For example, going
        // from 200 to 700 px moves 100 px per step.
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private void send(String line) {
        View bar = view(R.id.ChatInputView_Chat);
        ((EditText) bar.findViewById(R.id.EditText_Chat_Content)).setText(line);
        tap(bar.findViewById(R.id.Button_Chat_Send));
        waitFor(() -> true);
    }

    private View giftTile(View inputBar, String name) {
        List<View> found = new ArrayList<>();
        find(inputBar, name, found);
        // The tile is the grandparent of the first text view showing the name. If no view shows
        // the name, get(0) throws.
        return (View) found.get(0).getParent().getParent();
    }

    private static void find(View v, String text, List<View> out) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            find(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    /** Sends a gift through the server as that user (tagId null: outside any show). */
    private static void giftSent(UserInfo from, String to, String giftId, String tagId, String chatRoomId) {
        Object[] done = new Object[1];
        // Count 1, with done[0] filled by callback once the call finishes; the wait below depends
        // on that.
        ConsumeApi.sendGift(from.getUserId(), from.getToken(), to, "", giftId, tagId, "", 1, chatRoomId, 1, callback(done));
        waitFor(() -> done[0] != null);
    }

    /** Logs another seeded user in on the server, leaving the app's session alone. */
    private UserInfo otherUser(String mobile) {
        s = server();
        return member(mobile);
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private boolean shows(String text) {
        return visibleTexts(a).contains(text);
    }

    private static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts the latest dialog shows (or showed, once it closed by itself). */
    private static List<String> dialogTexts() {
        // Gives an empty list when no dialog has been shown yet.
        return lastDialog() == null ? new ArrayList<>() : texts(lastDialog().getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View v, List<String> out) {
        // Hidden subtrees are skipped as a whole, and empty texts are dropped.
        if (v.getVisibility() == View.VISIBLE) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                out.add(((TextView) v).getText().toString());
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private Set<String> viewers(String roomId) {
        synchronized (s) {
            // Copied under the server lock, so the test works on a snapshot while the server
            // changes the set.
            return new HashSet<>((Set<String>) s.lives.get(roomId).get("viewers"));
        }
    }

    private List<String> barrages(String roomId) {
        List<String> out = new ArrayList<>();
        synchronized (s) {
            for (Object b : s.lives.get(roomId).getJSONArray("barrages")) {
                out.add(((JSONObject) b).getString("content"));
            }
        }
        return out;
    }

    private List<String> danmakus() {
        List<String> out = new ArrayList<>();
        // Reads the danmaku view's own danmakus list by reflection. String.valueOf turns a null
        // text into "null".
        for (master.flame.danmaku.danmaku.model.BaseDanmaku item : (List<master.flame.danmaku.danmaku.model.BaseDanmaku>) ReflectionHelpers.getField(
                view(R.id.DanmakuView_Live), "danmakus")) {
            out.add(String.valueOf(item.text));
        }
        return out;
    }
}
