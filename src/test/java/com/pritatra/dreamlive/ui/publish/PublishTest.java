/*
 * Runs the publishing flows under Robolectric, with the server reached through server() and
 * shadows used for dialogs, toasts, started screens and permissions. Some tests go through the
 * screens (the release menu, the article form, the live form). Others start a live directly
 * through LiveApi, using reply, which turns a callback call into a blocking one that fails the
 * test on any error. The helpers choose, chooseModule and pickFromGallery act out the user's
 * choices, while liveOf, cover and finishScreen look up the state that the assertions compare.
 * Every read of the server's collections is made under its lock.
 */
package com.pritatra.dreamlive.ui.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galderel.http.HttpClient;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.live.StartLiveResponse;
import com.pritatra.dreamlive.data.entity.live.WatchLiveResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.account.AccountActivity;
import com.pritatra.dreamlive.ui.publish.apply.RecordVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Consumer;

import com.squareup.okhttp.Interceptor;
import io.rong.imlib.RongHub;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing: the release button's menu, an article with a photo, a live broadcast from its form to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    @Test
    public void releaseMenuOpensTheChosenScreenAndSendsAGuestToSignIn() {
        // The server is set up, but nobody has signed in, so the first choice is made as a guest.
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A guest choosing to publish an article is sent to sign in instead of to the form.
        assertEquals(AccountActivity.class.getName(), choose(main, R.id.TextView_Publish_Article));

        signIn("13800000001");
        assertEquals(LiveInfoFillInActivity.class.getName(), choose(main, R.id.TextView_Publish_Live));
        assertEquals(AddArticleActivity.class.getName(), choose(main, R.id.TextView_Publish_Article));
        assertEquals(RecordVideoActivity.class.getName(), choose(main, R.id.TextView_Publish_Video));
    }

    @Test
    public void articleWithAPhotoFromTheGalleryIsPublished() throws Exception {
        DevServer server = server();
        signIn("13800000002");
        AddArticleActivity add = Robolectric.buildActivity(AddArticleActivity.class).setup().get();
        // Module entry 1 is shown as "游戏攻略" and is stored as module id "2", as the assertions
        // below check.
        chooseModule(add.findViewById(R.id.LinearLayout_Article_Choose_Plate), 1);
        assertEquals("游戏攻略", ((TextView) add.findViewById(R.id.TextView_Article_Choose_Plate)).getText().toString());
        ((EditText) add.findViewById(R.id.EditText_Article_Title)).setText("新手上路");
        ((EditText) add.findViewById(R.id.EditText_Article_Content)).setText("太短了");
        tap(add.findViewById(R.id.TextView_Save));
        assertEquals(add.getString(R.string.article_word_too_less), ShadowToast.getTextOfLatestToast());

        RecyclerView photos = (RecyclerView) add.findViewById(R.id.RecyclerView_Article);
        // The add tile exists only once the photo list has laid out its rows.
        waitFor(() -> photos.findViewById(R.id.RelativeLayout_Add_Img) != null);
        tap(photos.findViewById(R.id.RelativeLayout_Add_Img));
        // Entry 1 of the source dialog starts a screen for a result, which pickFromGallery then
        // answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickFromGallery(add, "beach.jpg");
        // One photo gives two rows: the photo plus the add tile that is still shown.
        waitFor(() -> photos.getAdapter().getItemCount() == 2);

        ((EditText) add.findViewById(R.id.EditText_Article_Content)).setText("今天的直播真好看，大家下次一起来看吧！");
        tap(add.findViewById(R.id.TextView_Save));
        waitFor(add::isFinishing);
        assertEquals(add.getString(R.string.data_submit_success), ShadowToast.getTextOfLatestToast());
        JSONObject article = null;
        // The loop keeps the last article with this title, or null if there is none.
        synchronized (server) {
            for (JSONObject a : server.articles.values()) {
                article = "新手上路".equals(a.getString("title")) ? a : article;
            }
        }
        assertEquals("2", article.getString("moduleId"));
        assertEquals(1, article.getJSONArray("imgUrlList").size());
    }

    @Test
    public void articleSavedAgainAfterAFailureSendsOnlyTheImagesLeft() throws Exception {
        DevServer server = server();
        signIn("13800000002");
        AddArticleActivity add = Robolectric.buildActivity(AddArticleActivity.class).setup().get();
        chooseModule(add.findViewById(R.id.LinearLayout_Article_Choose_Plate), 1);
        ((EditText) add.findViewById(R.id.EditText_Article_Title)).setText("两张变一张");
        ((EditText) add.findViewById(R.id.EditText_Article_Content)).setText("今天的直播真好看，大家下次一起来看吧！");
        RecyclerView photos = (RecyclerView) add.findViewById(R.id.RecyclerView_Article);
        for (String name : new String[]{"first.jpg", "second.jpg"}) {
            waitFor(() -> photos.findViewById(R.id.RelativeLayout_Add_Img) != null);
            tap(photos.findViewById(R.id.RelativeLayout_Add_Img));
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            pickFromGallery(add, name);
        }
        waitFor(() -> photos.getAdapter().getItemCount() == 3);
        // The interceptor from unreachable makes the "createTheme" request fail, so the save ends
        // in the network error toast.
        Interceptor down = unreachable("createTheme");
        HttpClient.getClient().interceptors().add(down);
        try {
            tap(add.findViewById(R.id.TextView_Save));
            waitFor(() -> add.getString(R.string.network_err_info).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The interceptor is removed in finally so that later requests, and later tests
            // sharing the client, reach the server again.
            HttpClient.getClient().interceptors().remove(down);
        }
        // The first photo is removed; entry 0 of its dialog confirms the removal, leaving one
        // photo plus the add tile.
        tap(photos.getChildAt(0).findViewById(R.id.ImageView_Article_Del));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> photos.getAdapter().getItemCount() == 2);
        tap(add.findViewById(R.id.TextView_Save));
        waitFor(add::isFinishing);
        synchronized (server) {
            // The retried save must publish exactly one image, not the two chosen before the
            // failure.
            assertTrue(server.articles.values().stream().anyMatch(a -> "两张变一张".equals(a.getString("title"))
                    && a.getJSONArray("imgUrlList").size() == 1));
        }
    }

    @Test
    public void liveStartsFromItsFormAndShowsTheRoom() throws Exception {
        DevServer server = server();
        signIn("13800000003");
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the form is built, so both the form and the broadcast
        // screen can use the camera and microphone.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        LiveInfoFillInActivity form = Robolectric.buildActivity(LiveInfoFillInActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.EditText_Live_Subject)).setText("谁会赢？");
        ((EditText) form.findViewById(R.id.EditText_Live_SelectA)).setText("红队");
        ((EditText) form.findViewById(R.id.EditText_Live_SelectB)).setText("蓝队");
        // With no title the start is refused, and no broadcast screen opens.
        tap(form.findViewById(R.id.Button_Live_Start));
        assertEquals(form.getString(R.string.title_not_null), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.EditText_Live_Title)).setText("一起看比赛");
        chooseModule(form.findViewById(R.id.LinearLayout_Live_Module), 1);
        // The old cover is read before the upload so the wait can tell when the server stores the
        // new one.
        String oldCover = cover(server, "10003");
        tap(form.findViewById(R.id.ImageView_Live_Cover));
        pickFromGallery(form, "cover.jpg");
        // String.valueOf turns a missing cover into the text "null" on both sides, so a first
        // upload also counts as a change.
        waitFor(() -> !String.valueOf(oldCover).equals(String.valueOf(cover(server, "10003"))));
        tap(form.findViewById(R.id.Button_Live_Start));
        LiveBroadcastActivity live = next(LiveBroadcastActivity.class);
        // The live is looked up once the broadcast screen has started, so the server has already
        // recorded it.
        JSONObject room = liveOf(server, "10003");
        assertEquals("一起看比赛", room.getString("title"));
        assertEquals("2", room.getString("moduleId"));
        assertEquals(cover(server, "10003"), room.getString("coverUrl"));
        assertTrue(room.getString("coverUrl").startsWith("upload/10003/"));
        // The timer starting from zero shows that the broadcast has begun.
        waitFor(() -> ((TextView) live.findViewById(R.id.TextView_Live_Time)).getText().toString().startsWith("00:00:0"));
        // beauty is on as the live starts; a tap turns it off
        ImageView beauty = (ImageView) live.findViewById(R.id.ImageView_Live_FaceBeauty);
        assertEquals(R.drawable.ic_face_beauty_on, shadowOf(beauty.getDrawable()).getCreatedFromResId());
        tap(beauty);
        waitFor(() -> shadowOf(beauty.getDrawable()).getCreatedFromResId() == R.drawable.ic_face_beauty_off);

        // a viewer comes in, chats and sends a gift
        UserInfo viewer = member("13800000004");
        // A second member joins through the API, as a viewer's app would, and its media id is
        // reused for the gift.
        WatchLiveResponse watch = reply(cb -> LiveApi.joinLive(viewer.getUserId(), viewer.getToken(), "device-1", room.getString("roomId"), cb));
        // The chat message is posted straight to the room's chat with the viewer as sender.
        RongHub.postToChatRoom(room.getString("chatRoomId"), viewer.getUserId(), "{\"type\":1,\"userName\":\"路人甲\",\"content\":\"主播好\"}");
        // T is named explicitly as AwardResponse for this call.
        PublishTest.<AwardResponse>reply(cb -> ConsumeApi.sendGift(viewer.getUserId(), viewer.getToken(), "10003", "甜甜", "2", watch.getResult().getMediaId(),
                "一起看比赛", 1, room.getString("chatRoomId"), 1, cb));
        // Opening the vote panel makes the subject and the count for option A visible.
        tap(live.findViewById(R.id.RelativeLayout_Live_Vote));
        // The chat line, the gift and the vote panel must all show at once.
        waitFor(() -> visibleTexts(live).containsAll(Arrays.asList("主播好", "星星", "1", "路人甲", "谁会赢？", "A. 红队：0票")));
    }

    @Test
    public void anchorClosesTheVote() {
        DevServer server = server();
        // A subject is passed so that the live has a vote to close.
        LiveBroadcastActivity live = broadcast("13800000002", "谁会赢？");
        JSONObject room = liveOf(server, "10002");
        UserInfo viewer = member("13800000004");
        // The vote's ids come from the server's record of the room.
        String mediaId = room.getString("mediaId"), topicId = room.getJSONObject("subject").getString("subjectid");
        // One vote for option A, so the panel shows one vote before it is closed.
        PublishTest.<AwardResponse>reply(cb -> ConsumeApi.sendTopicVote(viewer.getUserId(), viewer.getToken(), mediaId, "排位冲分", "阿峰游戏",
                "谁会赢？", topicId, "A", 1, 0, cb));
        tap(live.findViewById(R.id.RelativeLayout_Live_Vote));
        waitFor(() -> visibleTexts(live).contains("A. 红队：1票"));

        tap(live.findViewById(R.id.ImageView_Live_CloseVote));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // A disabled close button marks a vote that has been closed.
        waitFor(() -> !live.findViewById(R.id.ImageView_Live_CloseVote).isEnabled());
        synchronized (server) {
            assertTrue(room.getJSONObject("subject").getBooleanValue("closed"));
        }
    }

    @Test
    public void anchorEndsTheLiveAndSavesItsReplay() {
        DevServer server = server();
        // No subject is passed, so this live has no vote.
        LiveBroadcastActivity live = broadcast("13800000001", null);
        // The media id is read while the live is still on, because liveOf returns null once the
        // live has ended.
        String mediaId = liveOf(server, "10001").getString("mediaId");
        tap(live.findViewById(R.id.ImageView_Live_Finish));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> finishScreen(live) != null);
        // the duration shown is the broadcast's, stopped when the anchor chose to end
        assertEquals(((TextView) live.findViewById(R.id.TextView_Live_Time)).getText().toString(),
                ((TextView) finishScreen(live).getView().findViewById(R.id.TextView_Live_Time)).getText().toString());
        // Saving keeps the replay under the live's media id.
        tap(finishScreen(live).getView().findViewById(R.id.Button_Live_SaveAndExit));
        waitFor(live::isFinishing);
        synchronized (server) {
            assertTrue(server.vods.containsKey(mediaId));
            // The experience stored on the server and the session's experience must agree after
            // the live ends.
            assertEquals(server.users.get("10001").getIntValue("exp"), UserSession.getInstance().getUserInfo().getExp());
        }
        assertNull(liveOf(server, "10001"));
    }

    @Test
    public void anchorEndsTheLiveWithoutItsReplay() {
        DevServer server = server();
        LiveBroadcastActivity live = broadcast("13800000001", null);
        String mediaId = liveOf(server, "10001").getString("mediaId");
        tap(live.findViewById(R.id.ImageView_Live_Finish));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> finishScreen(live) != null);
        tap(finishScreen(live).getView().findViewById(R.id.Button_Live_Exit));
        // The screen finishes on the tap itself, but the server's record ends later, hence the
        // wait.
        assertTrue(live.isFinishing());
        waitFor(() -> liveOf(server, "10001") == null);
        synchronized (server) {
            assertFalse(server.vods.containsKey(mediaId));
        }
    }

    @Test
    public void anchorWhoRefusedTheCameraSwitchesItAndEndsTheLive() {
        server();
        UserInfo anchor = signIn("13800000001");
        // The live is started without a subject or options.
        StartLiveResponse started = reply(cb -> LiveApi.startLive(anchor.getUserId(), anchor.getToken(), "排位冲分", "2", null, null, null, cb));
        LiveBroadcastActivity live = Robolectric.buildActivity(LiveBroadcastActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                LiveBroadcastActivity.class).putExtra("start_live", started.getResult())).setup().get();
        // Request code 1 with a denied result acts as the user refusing the camera.
        live.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        tap(live.findViewById(R.id.ImageView_Live_SwitchCamera));
        tap(live.findViewById(R.id.ImageView_Live_Finish));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // No waitFor is used here, so idling the main looper for a second lets the queued switch
        // and stop run before the finish screen is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the switch and the stop are made
        tap(finishScreen(live).getView().findViewById(R.id.Button_Live_Exit));
        assertTrue(live.isFinishing());
    }

    /** The anchor's live, started as the fill-in form starts it, on its broadcast screen once it streams. */
    private static LiveBroadcastActivity broadcast(String mobile, String subject) {
        // The live is always started under "排位冲分" with module "2"; the two options are sent only
        // when a subject is given.
        UserInfo anchor = signIn(mobile);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        StartLiveResponse started = reply(cb -> LiveApi.startLive(anchor.getUserId(), anchor.getToken(), "排位冲分", "2",
                subject, subject == null ? null : "红队", subject == null ? null : "蓝队", cb));
        LiveBroadcastActivity live = Robolectric.buildActivity(LiveBroadcastActivity.class,
                new Intent(app, LiveBroadcastActivity.class).putExtra("start_live", started.getResult())).setup().get();
        // Timer text appears only once the broadcast is running, so the caller gets a streaming
        // screen.
        waitFor(() -> ((TextView) live.findViewById(R.id.TextView_Live_Time)).getText().length() > 0);
        return live;
    }

    private static LiveBroadcastFinishFragment finishScreen(LiveBroadcastActivity live) {
        // Only a finish fragment whose view exists counts, so one still attaching yields null and
        // the callers keep waiting.
        for (Fragment f : live.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveBroadcastFinishFragment && f.getView() != null) {
                return (LiveBroadcastFinishFragment) f;
            }
        }
        return null;
    }

    /** Taps the release button, then the menu entry; returns the class of the screen that opens. */
    private static String choose(MainActivity main, int entry) {
        // The menu is a fragment of the main screen, so the wait holds until it exists and has its
        // view.
        tap(main.findViewById(R.id.Button_Main_Tab_Release));
        waitFor(() -> menu(main) != null && menu(main).getView() != null);
        tap(menu(main).getView().findViewById(entry));
        // The menu closes once an entry is chosen; after that the started screen has been
        // recorded.
        waitFor(() -> menu(main) == null);
        // The first screen not yet taken from the application's list of started screens is the one
        // that opened.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Returns the open release menu, or null when none is attached.
     */
    private static Fragment menu(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PublishMainFragment) {
                return f;
            }
        }
        return null;
    }

    /** Taps the module row until its list has come and shows (a tap before that only fetches it), then picks one. */
    private static void chooseModule(View row, int item) {
        // The tap sits inside the condition, so each poll taps again until a dialog is shown.
        waitFor(() -> {
            tap(row);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** The user picks a new photo in the gallery, which the screen asked for. */
    private static void pickFromGallery(Activity activity, String name) throws Exception {
        // A gallery row is inserted and its file path read back, so the picked Uri points at an
        // actual file.
        ContentResolver media = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        Uri picked = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor row = media.query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            photo = new File(row.getString(0));
        }
        // The directories of that path may not exist yet.
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            // A small 40 by 30 JPEG is enough for the screen to load and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The screen's pending pick is taken from the starts for result and then dropped from the
        // general list, so choose and later lookups do not see it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity(); // the same start, off the list of all started screens
        // The pick is answered as a successful gallery choice carrying the new row's Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The anchor's live that is still on, in the stand-in's state. */
    private static JSONObject liveOf(DevServer server, String anchor) {
        // Returns the first live of this anchor that has not ended, or null when the anchor has
        // none.
        synchronized (server) {
            for (JSONObject l : server.lives.values()) {
                if (anchor.equals(l.getString("userId")) && !l.getBooleanValue("ended")) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The anchor's live cover, in the stand-in's state. */
    private static String cover(DevServer server, String anchor) {
        // The cover is kept in the user's record under "secrets", keyed by user id.
        synchronized (server) {
            return server.secrets.get(anchor).getString("cover");
        }
    }

    /** The successful answer of one call of the app's API. */
    @SuppressWarnings("unchecked")
    private static <T extends BaseHttpResponse> T reply(Consumer<ResponseCallback<T>> call) {
        // A one-slot array lets the callback hand its result out of the anonymous class.
        Object[] out = new Object[1];
        call.accept(new ResponseCallback<T>() {
            @Override
            public void onSuccess(T response) {
                out[0] = response;
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                // A failure is stored too, so the wait ends and the assertion's message carries
                // the server's text.
                out[0] = new AssertionError(msg);
            }
        });
        waitFor(() -> out[0] != null);
        // The message is the stored object's text, which for a failure is the error message.
        assertTrue(String.valueOf(out[0]), out[0] instanceof BaseHttpResponse && ((BaseHttpResponse) out[0]).isSuccessfull());
        // The cast is unchecked but matches the T the callback was typed with.
        return (T) out[0];
    }
}
