/*
 * Drives the push flow with broadcasts shaped like the push service's. Action 10001 carries a JSON
 * payload that must become a notification, and action 10002 carries a client id that is stored and
 * then bound on the server to the signed-in user. tapPush checks the notification's title and big
 * text, takes the intent saved in its content PendingIntent and starts MainActivity with it. The
 * routing tests then read the next started activity to see where the payload's openType sent the
 * user. The rong view intent is only checked for finishing at once.
 */
package com.pritatra.dreamlive.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.live.LiveVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** The broadcast the push service sends to the app's receiver. */
    private static Intent fromPushService(int action) {
        // Every test broadcast uses this action, and the int extra picks the kind of message: the
        // tests send 10001 for a payload and 10002 for a client id.
        return new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtra("action", action);
    }

    private static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the queue, so the lambda keeps
        // the first non-null one, and the array carries it out of the lambda.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A pushed message shows a notification; tapping it opens the main screen, which routes it. */
    private static ActivityController<MainActivity> tapPush(String openType, String sources) {
        Context app = RuntimeEnvironment.getApplication();
        // The payload is built by hand as JSON, so openType and sources must not contain quotes or
        // backslashes.
        String payload = "{\"title\":\"开播提醒\",\"desc\":\"小鹿主播开播了\",\"content\":{\"openType\":\"" + openType
                + "\",\"sources\":\"" + sources + "\"}}";
        app.sendBroadcast(fromPushService(10001).putExtra("payload", payload.getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", "m1"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("开播提醒", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("小鹿主播开播了", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // getSavedIntent gives the intent inside the notification's PendingIntent, which is what a
        // tap on the notification would deliver.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, tapped).setup();
    }

    @Test
    public void clientIdIsBoundToTheSignedInUser() {
        DevServer server = server();
        signIn("13800000004");
        // nanoTime makes the id new on each run, so a match on the server can only come from this
        // test's broadcast.
        String cid = "cid-" + System.nanoTime();
        RuntimeEnvironment.getApplication().sendBroadcast(fromPushService(10002).putExtra("clientid", cid));
        waitFor(() -> cid.equals(com.pritatra.dreamlive.data.notice.AccountPrefs.getCid(RuntimeEnvironment.getApplication())));
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> {
            // The server's map is read under its own lock, as the other tests here do for every
            // read of the server's state.
            synchronized (server) {
                return "10004".equals(server.clientIds.get(cid));
            }
        });
    }

    @Test
    public void pushOpensTheLiveRoom() {
        server();
        tapPush("3", "1001");
        Intent room = nextStarted();
        assertEquals(LiveVideoPlayActivity.class.getName(), room.getComponent().getClassName());
        // Open type 3 routes to the live room, with sources passed on as the room id and the room
        // marked as live.
        assertEquals("1001", room.getStringExtra("room_id"));
        assertTrue(room.getBooleanExtra("is_live", false));
    }

    /** Open type 2 names the Mine tab; the main screen, single in its task, gets it as a new intent. */
    @Test
    public void pushOpensTheMineTab() {
        server();
        ActivityController<MainActivity> main = tapPush("2", "");
        Intent again = nextStarted();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        main.newIntent(again);
        waitFor(() -> visibleTexts(main.get()).contains("我的消息"));
        assertTrue(((android.widget.RadioButton) main.get().findViewById(R.id.BottomTab_Main_Mine)).isChecked());
    }

    @Test
    public void rongPushOpenClosesAtOnce() {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.pritatra.dreamlive/push_message?pushContent=hi&pushId=p1&extra="));
        assertTrue(Robolectric.buildActivity(PushReceiveActivity.class, open).setup().get().isFinishing());
    }
}
