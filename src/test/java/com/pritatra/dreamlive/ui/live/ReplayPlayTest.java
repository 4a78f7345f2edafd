/*
 * Plays a replay through LiveVideoPlayActivity under Robolectric, opening it the way a user does.
 * MainActivity's replay tab lists the replay, a tap starts the play intent, and that intent builds
 * the screen kept in screen. Tests change the DevServer's vods, vodComments and reports under its
 * lock, before or after opening, and then check the screen against them. Static helpers read the
 * danmaku view by drawing it onto a canvas that records text, and they move the seek bar with
 * touch events.
 */
package com.pritatra.dreamlive.ui.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.account.AccountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReplayPlayTest {
    /**
     * Null until open runs; close tears it down.
     */
    private ActivityController<LiveVideoPlayActivity> screen;

    /** Closes the play screen, whose danmaku part would otherwise stay on the event bus for the next test. */
    @After
    public void close() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** A replay plays under a seek bar as long as the replay; its place is kept across a pause and the screen's pause and resume. */
    @Test
    public void watchReplayKeepsItsPlace() {
        LiveVideoPlayActivity play = open("昨晚的演唱会");
        View bar = play.findViewById(R.id.LinearLayout_Video_Progress);
        SeekBar seek = seekBar(play);
        // Waits for the position label to reach two seconds of playback.
        waitFor(() -> "00:02".contentEquals(((TextView) bar.findViewById(R.id.TextView_Video_Position)).getText()));
        // The bar's max is the replay length in ms: 3600000 ms is 60 minutes, shown as 60:00.
        assertEquals(3600000, seek.getMax());
        assertEquals("60:00", ((TextView) bar.findViewById(R.id.TextView_Video_Duration)).getText().toString());

        tap(play.findViewById(R.id.ImageView_Video_Pause));
        // After 1.1 s for the pause to take hold, 5 more seconds of clock must leave the bar where
        // it was.
        idle(1100);
        int paused = seek.getProgress();
        idle(5000);
        assertEquals(paused, seek.getProgress());

        screen.pause().resume();
        // After the screen's pause and resume, the button is back on its pause icon, so playback
        // is running again.
        assertEquals(R.drawable.slic_video_pause_portrait,
                shadowOf(((ImageView) play.findViewById(R.id.ImageView_Video_Pause)).getDrawable()).getCreatedFromResId());
        waitFor(() -> seek.getProgress() > paused);
        // The bar moves by at most 1.1 s beyond where it stopped, so the place was kept rather
        // than reset or skipped.
        assertTrue(seek.getProgress() + " after " + paused, seek.getProgress() <= paused + 1100);
    }

    /** Recorded danmaku fly as playback passes their times; after a seek the ones of the new place load instead. */
    @Test
    public void recordedDanmakuFollowPlaybackAndSeek() {
        DevServer s = server();
        synchronized (s) {
            JSONObject vod = s.vods.get("2001");
            // Stored 1805000 ms after the start, just past the middle of the 60-minute replay,
            // where a drag to 0.5 (1800000 ms) lands.
            vod.getJSONArray("barrages").add(new JSONObject().fluentPut("content", "中场休息")
                    .fluentPut("time", vod.getLongValue("startTime") + 1805000).fluentPut("userId", "10004"));
        }
        LiveVideoPlayActivity play = open("昨晚的演唱会");
        waitFor(() -> danmaku(play).contains("好听"));
        // Early barrages draw, but a later seeded one does not draw yet.
        assertFalse(danmaku(play).contains("再来一首"));
        drag(seekBar(play), 0.5f);
        waitFor(() -> danmaku(play).contains("中场休息"));
        // After the seek, the early line no longer draws.
        assertFalse(danmaku(play).contains("好听"));
    }

    /** A danmaku typed under the replay flies once the server keeps it at the replay's time, and the exp updates; an empty one sends nothing. */
    @Test
    public void postDanmaku() {
        DevServer s = server();
        signIn("13800000004");
        int before = barrages(s, "2001");
        LiveVideoPlayActivity play = open("昨晚的演唱会");
        // Sending with an empty field adds nothing and shows no toast. Waiting for 1 s of progress
        // gives any request time to reach the server.
        tap(play.findViewById(R.id.Button_Video_Barrage_Send));
        waitFor(() -> seekBar(play).getProgress() >= 1000);
        assertEquals(before, barrages(s, "2001"));
        assertNull(ShadowToast.getTextOfLatestToast());

        ((EditText) play.findViewById(R.id.EditText_Video_Barrage_Content)).setText("前排围观");
        tap(play.findViewById(R.id.Button_Video_Barrage_Send));
        waitFor(() -> danmaku(play).contains("前排围观"));
        synchronized (s) {
            JSONObject vod = s.vods.get("2001"), sent = vod.getJSONArray("barrages").getJSONObject(before);
            assertEquals("前排围观", sent.getString("content"));
            // The stored time is the replay position at the moment of sending, which lies between
            // 1 s and 10 s past the start.
            long at = sent.getLongValue("time") - vod.getLongValue("startTime");
            assertTrue("at " + at, at >= 1000 && at < 10000);
            assertEquals(before + 1, vod.getJSONArray("barrages").size());
            // The session's exp must equal the server's exp after the send.
            assertEquals(s.users.get("10004").getIntValue("exp"), UserSession.getInstance().getUserInfo().getExp());
        }
        assertEquals("", ((EditText) play.findViewById(R.id.EditText_Video_Barrage_Content)).getText().toString());
    }

    /** Report a replay from the share icon's menu, after confirming. */
    @Test
    public void reportReplay() {
        DevServer s = server();
        signIn("13800000004");
        LiveVideoPlayActivity play = open("昨晚的演唱会");
        // The comment input appearing marks the screen as loaded.
        waitFor(() -> play.findViewById(R.id.EditText_Chat_Content) != null);
        tap(play.findViewById(R.id.ImageView_Video_Share));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Report));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (s) {
            JSONObject report = s.reports.get(s.reports.size() - 1);
            // The type vod separates this report from a live room report.
            assertEquals("vod", report.getString("type"));
            assertEquals("2001", report.getString("objectId"));
            assertEquals("10004", report.getString("userId"));
        }
    }

    /** Comment on a replay, delete one's own comment and report another's; an empty comment sends nothing. */
    @Test
    public void commentDeleteAndReport() {
        DevServer s = server();
        synchronized (s) {
            // A comment by user 10003, which the signed-in user 10004 can only report.
            s.vodComments.put("9001", new JSONObject().fluentPut("commentId", "9001").fluentPut("mediaId", "2001").fluentPut("userId", "10003")
                    .fluentPut("content", "沙发").fluentPut("time", System.currentTimeMillis()));
        }
        signIn("13800000004");
        LiveVideoPlayActivity play = open("昨晚的演唱会");
        waitFor(() -> visibleTexts(play).contains("沙发"));
        int before = s.vodComments.size();
        tap(play.findViewById(R.id.Button_Chat_Send));
        // An empty comment sends nothing and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) play.findViewById(R.id.EditText_Chat_Content)).setText("唱得真好");
        tap(play.findViewById(R.id.Button_Chat_Send));
        waitFor(() -> visibleTexts(play).containsAll(Arrays.asList("路人甲", "唱得真好")));
        assertEquals(before + 1, s.vodComments.size());

        tap(touchable(play, R.id.TextView_Comment_Content, "唱得真好"));
        // On one's own comment, the dialog's TextView_Op deletes it.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Op));
        waitFor(() -> !visibleTexts(play).contains("唱得真好") && "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, s.vodComments.size());

        tap(touchable(play, R.id.TextView_Comment_Content, "沙发"));
        TextView report = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Op);
        assertEquals("举报", report.getText().toString());
        tap(report);
        waitFor(() -> {
            synchronized (s) {
                JSONObject last = s.reports.get(s.reports.size() - 1);
                return "vodComment".equals(last.getString("type")) && "9001".equals(last.getString("objectId"));
            }
        });
        // The report is stored with type vodComment and the comment id, and the comment stays
        // listed.
        assertTrue(visibleTexts(play).contains("沙发"));
    }

    /** A guest who sends a danmaku or a comment is asked to sign in. */
    @Test
    public void guestIsAskedToSignIn() {
        LiveVideoPlayActivity play = open("昨晚的演唱会");
        waitFor(() -> play.findViewById(R.id.EditText_Chat_Content) != null);
        ((EditText) play.findViewById(R.id.EditText_Video_Barrage_Content)).setText("好听");
        tap(play.findViewById(R.id.Button_Video_Barrage_Send));
        // getNextStartedActivity consumes the intent, so the second check sees only the comment
        // send's intent.
        assertEquals(AccountActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
        ((EditText) play.findViewById(R.id.EditText_Chat_Content)).setText("好听");
        tap(play.findViewById(R.id.Button_Chat_Send));
        assertEquals(AccountActivity.class.getName(), shadowOf(play).getNextStartedActivity().getComponent().getClassName());
    }

    /** A replay removed after the list showed it: the server's message and the retry view. */
    @Test
    public void removedReplayShowsError() {
        DevServer s = server();
        synchronized (s) {
            // Seeded with module 1, a start time and an empty barrage list, so the replay tab
            // lists it.
            s.vods.put("2099", new JSONObject().fluentPut("mediaId", "2099").fluentPut("userId", "10002").fluentPut("title", "已删除的节目")
                    .fluentPut("moduleId", "1").fluentPut("startTime", System.currentTimeMillis()).fluentPut("barrages", new JSONArray()));
        }
        // The replay is removed after the tab shows it and before the tap, so the screen's load
        // finds nothing.
        LiveVideoPlayActivity play = open("已删除的节目", () -> {
            synchronized (s) {
                s.vods.remove("2099");
            }
        });
        waitFor(() -> play.findViewById(R.id.RelativeLayout_Live_ErrorInfo).isShown());
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the replay with that title from the replay tab, as a user does. */
    private LiveVideoPlayActivity open(String title) {
        return open(title, () -> {
        });
    }

    /** Opens it after the tab shows it and then meanwhile happens. */
    private LiveVideoPlayActivity open(String title, Runnable meanwhile) {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View[] item = new View[1];
        // The assignment inside the lambda keeps the found view for the tap below.
        waitFor(() -> (item[0] = touchable(main, R.id.TextView_Vod_Title, title)) != null);
        meanwhile.run();
        tap(item[0]);
        // Robolectric records the started activity without launching it, so the intent is built
        // into a controller here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(LiveVideoPlayActivity.class, intent).setup();
        return screen.get();
    }

    /** The view a user can tap that shows that text in its view of that id, or null. */
    static View touchable(Activity activity, int textId, String text) {
        // Searches each touchable view for a shown text view with that id and text, such as a list
        // row whose title matches.
        for (View v : activity.getWindow().getDecorView().getTouchables()) {
            TextView t = (TextView) v.findViewById(textId);
            if (t != null && t.isShown() && text.contentEquals(t.getText())) {
                return v;
            }
        }
        return null;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts the danmaku view draws now. */
    static List<String> danmaku(LiveVideoPlayActivity play) {
        List<String> texts = new ArrayList<>();
        View view = play.findViewById(R.id.DanmakuView_Live);
        // The canvas records every string passed to drawText. The bitmap is at least 1×1, so an
        // unmeasured view can still draw.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** The seek bar of the portrait controls. */
    static SeekBar seekBar(Activity play) {
        return (SeekBar) play.findViewById(R.id.LinearLayout_Video_Progress).findViewById(R.id.SeekBar_Video_Progress);
    }

    /** A finger put on the bar's start and lifted at that fraction of its track. */
    static void drag(SeekBar bar, float fraction) {
        // x lies inside the padded track. For example, width 500 with 20 px padding on each side
        // and fraction 0.5 gives 20 + 0.5 × 460 = 250.
        float left = bar.getPaddingLeft(), x = left + fraction * (bar.getWidth() - left - bar.getPaddingRight()), y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }

    static int barrages(DevServer s, String mediaId) {
        // Read under the server lock.
        synchronized (s) {
            return s.vods.get(mediaId).getJSONArray("barrages").size();
        }
    }
}
