/*
 * Runs the circle features through their screens against the server from server(). Data is seeded
 * by calling CircleApi and ConsumeApi directly as a chosen user, and the result is checked by
 * reading the server's maps under its lock. Screens are driven by taps and touch events and read
 * through the visible view tree: view, find, rowOf and text search the window from its decor view
 * down and skip anything not visible. Some tests add an okhttp Interceptor to HttpClient's shared
 * client to fail or hold requests, and each removes it in a finally block. The h2000dp qualifier
 * gives a tall screen, so more of each list is laid out and can be found.
 */
package com.pritatra.dreamlive.ui.circle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.galderel.http.HttpClient;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.data.db.ArticleReadInfo;
import com.pritatra.dreamlive.data.db.AudioPathInfo;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.circle.AudioInfo;
import com.pritatra.dreamlive.data.entity.circle.CommentReplyInfo;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.account.AccountActivity;
import com.pritatra.dreamlive.ui.mine.SettingActivity;
import com.pritatra.dreamlive.ui.mine.UserInfoActivity;
import com.squareup.okhttp.Interceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;

import okio.Buffer;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The circle's jobs, each driven through its real screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CircleTest {

    /** A reply still on its way (a screen's reload after a comment) would land in the next test's run of the app. */
    @After
    public void settle() {
        settled();
    }

    @Test
    public void circleTabShowsBannerModulesArticlesAndRefreshes() throws Exception {
        MainActivity main = circleTab();
        assertTrue(visibleTexts(main).contains("主播八卦") && visibleTexts(main).contains("游戏攻略"));
        // The click count is read before the article is opened from the banner. After the pull to
        // refresh, the card must show exactly one more click.
        String clicks = love(main, "下周直播安排");
        ViewPager banner = (ViewPager) main.findViewById(R.id.ViewPager_Banner);
        // The banner holds a single page, so its only child is the one tapped.
        waitFor(() -> banner.getChildCount() == 1);
        tap(banner.getChildAt(0));
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        waitFor(() -> shown(detail, "周一到周五晚八点，周末加场。"));
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.SwipteRefreshLayout_Recommend));
        waitFor(() -> love(main, "下周直播安排").equals(String.valueOf(Integer.parseInt(clicks) + 1)));
    }

    @Test
    public void circleTabPulledAfterItsModulesFailedDoesNotCrash() throws Exception {
        server();
        // The interceptor from unreachable is added for getModuleList. With it the tab reaches its
        // loading-error layout, and a pull to refresh must then end with the spinner stopped.
        Interceptor down = unreachable("getModuleList");
        HttpClient.getClient().interceptors().add(down);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            tap(main.findViewById(R.id.BottomTab_Main_Circle));
            waitFor(() -> view(main, R.id.LinearLayout_Loading_Error) != null);
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.SwipteRefreshLayout_Recommend);
            pullToRefresh(refresh);
            waitFor(() -> !refresh.isRefreshing());
        } finally {
            // Removed in finally so the shared client loses the interceptor even when a wait
            // fails.
            HttpClient.getClient().interceptors().remove(down);
        }
    }

    @Test
    public void modulePageThatFailedToLoadIgnoresRefresh() throws Exception {
        server();
        // Module id 404 makes the page fail to load, so it shows the error layout. The refresh
        // icon and a pull must both leave the spinner stopped.
        ActivityNavigator.startCircleModule(Robolectric.buildActivity(Activity.class).setup().get(), "404");
        CircleModuleActivity module = next(CircleModuleActivity.class);
        waitFor(() -> module.findViewById(R.id.LinearLayout_Loading_Error).isShown());
        tap(module.findViewById(R.id.ImageView_Refresh_Circle));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) module.findViewById(R.id.SwipteRefreshLayout);
        pullToRefresh(refresh);
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void modulePageShowsHeaderPinnedPostsAndGatesTheAddButton() {
        // The article is made while signed in as another user and the session is then cleared, so
        // the module page is seen signed out.
        article("13800000003", "新人报到", "1");
        UserSession.getInstance().clearUserInfo();
        MainActivity main = circleTab();
        tap(((View) view(main, "主播八卦").getParent()).findViewById(R.id.ImageView_Pager));
        CircleModuleActivity module = next(CircleModuleActivity.class);
        waitFor(() -> shown(module, "新人报到"));
        List<String> texts = visibleTexts(module);
        // In the header, the second text after the module's name must be the post-count label.
        assertTrue(texts.contains("聊聊你喜欢的主播") && texts.get(texts.indexOf("主播八卦") + 2).startsWith("贴子:"));
        // The seeded 下周直播安排 must be listed above the article made at the start of this test.
        assertTrue(before(module, "下周直播安排", "新人报到"));
        tap(module.findViewById(R.id.ImageView_Add_Circle));
        // Signed out, the add button starts AccountActivity instead of the editor.
        assertEquals(AccountActivity.class.getName(), started());
        signIn("13800000004");
        tap(module.findViewById(R.id.ImageView_Add_Circle));
        // Signed in, the add button starts the editor with module_id 1, the module opened here.
        assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("module_id"));
    }

    @Test
    public void allModulesAsTabsWithSortSwitch() {
        article("13800000003", "刚发的帖子", "1");
        CircleMoreActivity more = Robolectric.buildActivity(CircleMoreActivity.class).setup().get();
        // The first TextView_Title in the tree is the top card, so the new article leads the
        // default sort, and 最热 must then bring 下周直播安排 to the top.
        waitFor(() -> "刚发的帖子".equals(text(view(more, R.id.TextView_Title))));
        assertTrue(shown(more, "主播八卦") && shown(more, "游戏攻略"));
        tap(view(more, "最热"));
        waitFor(() -> "下周直播安排".equals(text(view(more, R.id.TextView_Title))));
        tap(view(more, "游戏攻略"));
        // Tapping the second module's tab must move the pager to index 1.
        waitFor(() -> ((ViewPager) more.findViewById(R.id.ViewPager_Circle_More)).getCurrentItem() == 1);
    }

    @Test
    public void allModulesWithJustOneShowItsTabAndFullWidthCards() {
        DevServer s = server();
        synchronized (s) {
            // Only module 1 is kept in the server's map, so the page builds a single tab.
            s.modules.keySet().retainAll(Collections.singleton("1"));
        }
        CircleMoreActivity more = Robolectric.buildActivity(CircleMoreActivity.class).setup().get();
        waitFor(() -> view(more, R.id.TextView_Title) != null);
        View card = rowOf(view(more, R.id.TextView_Title));
        assertTrue(shown(more, "主播八卦"));
        // A card as wide as its parent shows that one module gets full-width cards.
        assertEquals(((View) card.getParent()).getWidth(), card.getWidth());
    }

    @Test
    public void readArticleCommentsAuthorOnlyVoiceAndMention() {
        String theme = article("13800000001", "今晚唱什么", "1");
        comment("13800000004", theme, "@小鹿主播 好听", null);
        // The voice file is stored on the server under the same key the AudioInfo names, before
        // the voice comment that points to it is posted.
        server().store("voice/test.amr", new byte[]{'#', '!', 'A', 'M', 'R'}, "audio/amr");
        AudioInfo audio = new AudioInfo();
        audio.setUrl("voice/test.amr");
        audio.setDuration(5);
        String voice = comment("13800000001", theme, null, audio);
        UserSession.getInstance().clearUserInfo();
        // Every source is reported as lasting 5000 ms with no preparation delay, so playback can
        // start without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        CircleDetailActivity detail = detail(theme);
        waitFor(() -> shown(detail, "5秒") && shown(detail, "@小鹿主播 好听"));
        // Opening the article must leave one read row for its theme id in the local database.
        assertEquals(1, ArticleReadInfo.find(ArticleReadInfo.class, "theme_id = ?", theme).size());
        TextView mention = (TextView) view(detail, "@小鹿主播 好听");
        // A tap on the first character of the mention must start UserInfoActivity.
        tapCharacter(mention, 0);
        assertEquals(UserInfoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        View play = view(detail, R.id.RelativeLayout_Audio_Play);
        tap(play);
        // The play icon changes to the stop drawable once playing starts, and one path row for the
        // voice comment must then be stored.
        waitFor(() -> shadowOf(((ImageView) play.findViewById(R.id.ImageView_Play_Label)).getDrawable()).getCreatedFromResId() == R.drawable.ic_voice_stop);
        assertEquals(1, AudioPathInfo.find(AudioPathInfo.class, "comment_id = ?", voice).size());
        tap(view(detail, "只看楼主"));
        // Author-only mode hides the other user's comment and offers 查看全部 in place of 只看楼主.
        waitFor(() -> shown(detail, "查看全部") && !shown(detail, "@小鹿主播 好听"));
    }

    @Test
    public void refreshWhileTheNextCommentPageLoadsKeepsTheOrder() throws Exception {
        String theme = article("13800000001", "楼层顺序", "1");
        // Twelve comments fill more than one page, so the screen asks for page two after showing
        // the first.
        for (int i = 1; i <= 12; i++) {
            comment("13800000004", theme, "第" + i + "条", null);
        }
        // asked signals that page two was requested, two releases page two, and one releases a
        // page-one request once holdOne is set.
        CountDownLatch asked = new CountDownLatch(1), two = new CountDownLatch(1), one = new CountDownLatch(1);
        boolean[] holdOne = {false};
        // page two waits until let go; once holdOne is set, so does a page one
        Interceptor gate = chain -> {
            Buffer body = new Buffer();
            // Only getCommentList bodies are read; for other requests the buffer stays empty, no
            // latch is picked and they go through.
            if (chain.request().urlString().contains("getCommentList")) {
                chain.request().body().writeTo(body);
            }
            String json = body.readUtf8();
            // The latch is picked from pageNo in the JSON body: page 2 always waits on two, and
            // page 1 waits on one only once holdOne is set.
            CountDownLatch wait = json.contains("\"pageNo\":2") ? two : json.contains("\"pageNo\":1") && holdOne[0] ? one : null;
            try {
                if (wait == two) {
                    asked.countDown();
                }
                if (wait != null) {
                    wait.await();
                }
            } catch (InterruptedException e) {
                // An interrupt becomes an IOException, the checked exception an Interceptor may
                // throw.
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        };
        HttpClient.getClient().interceptors().add(gate);
        try {
            CircleDetailActivity detail = detail(theme);
            waitFor(() -> shown(detail, "第10条") && asked.getCount() == 0);
            // Set only after the first page has shown, so the opening page one went through and
            // only the refresh's page one is held.
            holdOne[0] = true;
            pullToRefresh((SwipeRefreshLayout) detail.findViewById(R.id.SwipteRefreshLayout_Detail));
            // Page two is let go while the refresh's page one is still held, so the older reply
            // lands first. Page one follows a second later, and the list must still run from 第1条
            // to 第12条 in order.
            two.countDown();
            long late = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > late);
            one.countDown();
            waitFor(() -> shown(detail, "第1条") && shown(detail, "第12条"));
            assertTrue(before(detail, "第1条", "第12条"));
        } finally {
            HttpClient.getClient().interceptors().remove(gate);
            // Both latches are opened in finally so no request thread stays blocked after a
            // failure.
            one.countDown();
            two.countDown();
        }
    }

    @Test
    public void closedCommentScreensReleaseTheirPlayers() throws Exception {
        String theme = article("13800000001", "放下播放器", "1");
        comment("13800000004", theme, "一楼", null);
        ActivityNavigator.startCircleDetail(Robolectric.buildActivity(Activity.class).setup().get(), theme);
        // Each screen is brought up through its controller so that it can be torn down step by
        // step later.
        ActivityController<CircleDetailActivity> detail = open(CircleDetailActivity.class);
        waitFor(() -> shown(detail.get(), "一楼"));
        tap(rowOf(view(detail.get(), "一楼")));
        ActivityController<CircleCommentDetailActivity> thread = open(CircleCommentDetailActivity.class);
        tap(thread.get().findViewById(R.id.RelativeLayout_Comment));
        ActivityController<CircleCommentEditActivity> edit = open(CircleCommentEditActivity.class);
        // The three players are read by reflection before teardown. Destroying the editor, the
        // thread and then the detail must leave each of them in the END state.
        List<Object> players = Arrays.asList(field(field(detail.get(), "adapter"), "mediaPlayer"),
                field(field(thread.get(), "adapter"), "player"), field(edit.get(), "player"));
        edit.pause().stop().destroy();
        thread.pause().stop().destroy();
        detail.pause().stop().destroy();
        for (Object player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) player).getState());
        }
    }

    @Test
    public void commentWithFriendAndEmojiRefreshesTheArticle() {
        String theme = article("13800000001", "周末去哪", "1");
        signIn("13800000004");
        CircleDetailActivity detail = detail(theme);
        CircleCommentEditActivity edit = editor(detail);
        assertTrue(shown(edit, "发表评论"));
        tap(edit.findViewById(R.id.TextView_Send));
        // Sending with no text is refused by a toast before any request.
        assertEquals(edit.getString(R.string.content_not_null), ShadowToast.getTextOfLatestToast());
        tap(edit.findViewById(R.id.ImageView_Add_To));
        SelectAttentActivity select = next(SelectAttentActivity.class);
        waitFor(() -> shown(select, "小鹿主播"));
        tap(((View) view(select, "小鹿主播").getParent()));
        tap(select.findViewById(R.id.TextView_Submit));
        // The result SelectAttentActivity set is handed to the editor through receiveResult, as a
        // return from the picker would deliver it.
        shadowOf(edit).receiveResult(new Intent(edit, SelectAttentActivity.class), Activity.RESULT_OK, shadowOf(select).getResultIntent());
        tap(edit.findViewById(R.id.ImageView_Add_Expression));
        // The emoji grid is only built after the tap, so the test waits until it exists and has
        // children.
        waitFor(() -> view(edit, R.id.GridView_Chat_Emoji) != null && ((GridView) view(edit, R.id.GridView_Chat_Emoji)).getChildCount() > 0);
        GridView emojis = (GridView) view(edit, R.id.GridView_Chat_Emoji);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        String text = ((EditText) edit.findViewById(R.id.EditText_Content)).getText().toString();
        // 「@小鹿主播 」 is 6 characters (the @, four characters of name and a space), so a length over
        // 6 shows the emoji was added after the mention.
        assertTrue(text.startsWith("@小鹿主播 ") && text.length() > 6);
        tap(edit.findViewById(R.id.TextView_Send));
        waitFor(edit::isFinishing);
        assertEquals(edit.getString(R.string.data_submit_success), ShadowToast.getTextOfLatestToast());
        // After the editor finishes, the detail reloads and must show exactly the text that was
        // sent.
        waitFor(() -> shown(detail, text));
    }

    @Test
    public void commentWithVoiceAndPhotoUploadsTheFilesFirst() throws Exception {
        String theme = article("13800000001", "晒晒照片", "1");
        signIn("13800000004");
        CircleCommentEditActivity edit = editor(detail(theme));
        tap(edit.findViewById(R.id.ImageView_Add_Voice));
        View press = edit.findViewById(R.id.ImageView_Voice_Press);
        touch(press, MotionEvent.ACTION_DOWN);
        touch(press, MotionEvent.ACTION_UP);
        // A press released at once is under the two-second minimum and is refused with a toast.
        assertEquals("录音时间不能少于2秒", ShadowToast.getTextOfLatestToast());
        long down = System.currentTimeMillis();
        touch(press, MotionEvent.ACTION_DOWN);
        // the microphone stand-in: what the recorder heard lands in its output file
        Field audio = CircleCommentEditActivity.class.getDeclaredField("audioFile");
        audio.setAccessible(true);
        Files.write(((File) audio.get(edit)).toPath(), new byte[]{'#', '!', 'A', 'M', 'R'});
        // 2100 ms of real time from the second press clears the two-second minimum with a small
        // margin.
        waitFor(() -> System.currentTimeMillis() - down > 2100);
        touch(press, MotionEvent.ACTION_UP);
        assertTrue(edit.findViewById(R.id.RelativeLayout_Audio).isShown());
        takePicture(edit, R.id.ImageView_Add_Photo, 1);
        tap(edit.findViewById(R.id.TextView_Send));
        waitFor(edit::isFinishing);
        JSONObject c = lastComment(theme);
        // The voice and photo fields both hold upload/ keys, so the files were stored on the
        // server before the comment, and floor 1 marks it as the first comment on the article.
        assertTrue(c.getJSONObject("audio").getString("url").startsWith("upload/") && c.getIntValue("floor") == 1);
        assertTrue(c.getJSONArray("imgUrlList").getString(0).startsWith("upload/"));
    }

    @Test
    public void commentThreadReplyAndDeleteOwnReply() {
        String theme = article("13800000001", "讨论串", "1");
        comment("13800000003", theme, "楼下怎么看", null);
        signIn("13800000004");
        CircleDetailActivity detail = detail(theme);
        waitFor(() -> view(detail, "楼下怎么看") != null);
        tap(rowOf(view(detail, "楼下怎么看")));
        CircleCommentDetailActivity thread = next(CircleCommentDetailActivity.class);
        // The thread starts with no replies, so it shows 暂无子评论.
        waitFor(() -> shown(thread, "暂无子评论"));
        tap(thread.findViewById(R.id.RelativeLayout_Comment));
        CircleCommentEditActivity edit = next(CircleCommentEditActivity.class);
        // An editor opened for a reply shows a reply title and keeps the photo button disabled.
        assertTrue(shown(edit, "发表回复") && !edit.findViewById(R.id.ImageView_Add_Photo).isEnabled());
        ((EditText) edit.findViewById(R.id.EditText_Content)).setText("我同意");
        tap(edit.findViewById(R.id.TextView_Send));
        waitFor(edit::isFinishing);
        // A reply shows as the user's name, a full-width colon and the text, so it is found by
        // that prefix.
        waitFor(() -> find(thread, v -> text(v).startsWith("路人甲：我同意")) != null);
        TextView reply = (TextView) find(thread, v -> text(v).startsWith("路人甲：我同意"));
        // The tap lands two characters into the word delete in the reply's text, and the dialog's
        // positive button confirms the deletion.
        tapCharacter(reply, text(reply).indexOf("delete") + 2);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // With its only reply gone, the thread shows its empty text again.
        waitFor(() -> shown(thread, "暂无子评论"));
    }

    @Test
    public void commentMenuReportsOthersAndDeletesOwn() {
        String theme = article("13800000001", "评论菜单", "1");
        String other = comment("13800000003", theme, "别人的评论", null);
        comment("13800000004", theme, "我的评论", null);
        signIn("13800000004");
        CircleDetailActivity detail = detail(theme);
        waitFor(() -> shown(detail, "我的评论"));
        // On another user's comment the option dialog offers 举报, and the server must then hold a
        // report of type comment for that comment's id.
        tap(rowOf(view(detail, "别人的评论")).findViewById(R.id.ImageView_Option));
        TextView op = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Op);
        assertEquals("举报", op.getText().toString());
        tap(op);
        waitFor(() -> reported("comment", other));
        tap(rowOf(view(detail, "我的评论")).findViewById(R.id.ImageView_Option));
        op = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Op);
        // On the user's own comment the same view reads 删除, and the tap removes only that comment
        // from the list.
        assertEquals("删除", op.getText().toString());
        tap(op);
        waitFor(() -> !shown(detail, "我的评论") && shown(detail, "别人的评论"));
    }

    @Test
    public void authorDeletesArticleAndTheListRefreshes() {
        // Two articles by the same author in module 2; the one kept shows the list reloads rather
        // than only emptying.
        article("13800000004", "留下的文章", "2");
        String theme = article("13800000004", "准备删除的文章", "2");
        ActivityNavigator.startCircleModule(Robolectric.buildActivity(Activity.class).setup().get(), "2");
        CircleModuleActivity module = next(CircleModuleActivity.class);
        waitFor(() -> shown(module, "准备删除的文章"));
        tap(rowOf(view(module, "准备删除的文章")));
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        waitFor(() -> shown(detail, "准备删除的文章的内容"));
        tap(detail.findViewById(R.id.ImageButton_More));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Delete));
        waitFor(detail::isFinishing);
        // The module page stays open under the detail and must reload without the deleted article.
        waitFor(() -> shown(module, "留下的文章") && !shown(module, "准备删除的文章"));
        synchronized (server()) {
            // The entry is still in the server's map, marked deleted rather than removed.
            assertTrue(server().articles.get(theme).getBooleanValue("deleted"));
        }
    }

    @Test
    public void collectUncollectAndReportArticle() {
        String theme = article("13800000001", "值得收藏", "1");
        UserInfo me = signIn("13800000003");
        CircleDetailActivity detail = detail(theme);
        TextView collect = menu(detail, R.id.TextView_Collect);
        assertEquals("收藏", collect.getText().toString());
        tap(collect);
        // The server's record is checked first. menu(...) inside the wait reopens the dialog on
        // each check until its label reads 取消收藏, and the latest of those dialogs is then used to
        // take the article out of the collection.
        waitFor(() -> collectionOf(me.getUserId(), theme) != null);
        waitFor(() -> "取消收藏".equals(menu(detail, R.id.TextView_Collect).getText().toString()));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Collect));
        waitFor(() -> collectionOf(me.getUserId(), theme) == null);
        tap(menu(detail, R.id.TextView_Report));
        waitFor(() -> reported("article", theme));
    }

    @Test
    public void tipTheAuthorOnceWithinTheBalance() {
        String theme = article("13800000001", "求打赏", "1");
        CircleDetailActivity own = detail(theme);
        // The author tapping the tip on their own article gets a refusal toast, and the dialog is
        // dismissed by hand before signing in as someone else.
        Dialog tip = tip(own, R.id.TextView_10);
        assertEquals(own.getString(R.string.cannot_award_self), ShadowToast.getTextOfLatestToast());
        tip.dismiss();
        signIn("13800000004");
        CircleDetailActivity detail = detail(theme);
        // Amount 0 taps no preset amount, so paying is refused as empty.
        tip(detail, 0);
        assertEquals(detail.getString(R.string.content_not_null), ShadowToast.getTextOfLatestToast());
        tip(detail, R.id.TextView_800);
        // 800 is more than this user has, which the server answers with a toast, so the test waits
        // for it.
        waitFor(() -> "星星余额不足".equals(ShadowToast.getTextOfLatestToast()));
        tip(detail, R.id.TextView_10);
        // 10 is within the balance, so the tip succeeds and the article shows one tip.
        waitFor(() -> "打赏成功".equals(ShadowToast.getTextOfLatestToast()) && shown(detail, "共1次打赏"));
        tap(view(detail, R.id.ImageView_Award));
        // A second tip by the same user is refused at once, without waiting for the server.
        assertEquals("只能打赏一次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareArticleThroughQQ() {
        server();
        // 3001 is an article that already exists on the server; the collection test uses the same
        // id.
        CircleDetailActivity detail = detail("3001");
        tap(menu(detail, R.id.TextView_Share));
        Dialog share = ShadowDialog.getLatestDialog();
        tap(share.findViewById(R.id.ImageView_Share_QQ));
        waitFor(() -> detail.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the QQ share succeeds, the share dialog must be closed.
        assertFalse(share.isShowing());
    }

    @Test
    public void photosFullScreen() {
        // The image keys name files already stored on the server, so the grid gets two photos, and
        // tapping the second opens the pager at 2/2.
        String theme = article("13800000001", "两张图", "1", "seed/cover1.png", "seed/cover2.png");
        CircleDetailActivity detail = detail(theme);
        GridView grid = (GridView) view(detail, R.id.GridView_Photo);
        waitFor(() -> grid.getChildCount() == 2);
        tap(grid.getChildAt(1).findViewById(R.id.ImageView_Photo));
        PhotoPagerActivity pager = next(PhotoPagerActivity.class);
        waitFor(() -> shown(pager, "2/2"));
        ((ViewPager) pager.findViewById(R.id.ViewPager)).setCurrentItem(0);
        waitFor(() -> shown(pager, "1/2"));
    }

    @Test
    public void collectedArticlesFromSettings() {
        UserInfo me = signIn("13800000002");
        Object[] done = new Object[1];
        // The article is collected through the API, so the test covers only the path from settings
        // to the collected list.
        CircleApi.addThemeToCollection(me.getUserId(), me.getToken(), "3001", callback(done));
        waitFor(() -> done[0] != null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.Option_Collect));
        CollectCircleActivity collected = next(CollectCircleActivity.class);
        waitFor(() -> shown(collected, "下周直播安排"));
    }

    @Test
    public void popularityRanking() {
        UserInfo me = signIn("13800000004");
        Object[] done = new Object[1];
        // A gift to user 10003 through the API is expected to put that user on the ranking, where
        // the name 甜甜 must show.
        ConsumeApi.sendGift(me.getUserId(), me.getToken(), "10003", "甜甜", "3", null, null, 1, null, 1, callback(done));
        waitFor(() -> done[0] != null);
        ActivityNavigator.startRankList(Robolectric.buildActivity(Activity.class).setup().get());
        RankListActivity rank = next(RankListActivity.class);
        waitFor(() -> shown(rank, "甜甜"));
    }

    // ---- helpers ----

    /** The main screen with the circle tab chosen and its articles shown. */
    private static MainActivity circleTab() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.BottomTab_Main_Circle));
        waitFor(() -> shown(main, "下周直播安排"));
        return main;
    }

    private static CircleDetailActivity detail(String themeId) {
        ActivityNavigator.startCircleDetail(Robolectric.buildActivity(Activity.class).setup().get(), themeId);
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        // Either author-mode label marks the comment section as loaded, whichever mode the detail
        // opens in.
        waitFor(() -> view(detail, "只看楼主") != null || view(detail, "查看全部") != null);
        return detail;
    }

    /** A new article in module 1 by the user with that mobile, with images given as file keys; its id. */
    private static String article(String mobile, String title, String module, String... images) {
        // Signs in as the author, so the session stays with this user afterwards unless the caller
        // signs in again.
        UserInfo u = signIn(mobile);
        Object[] done = new Object[1];
        CircleApi.createTheme(u.getUserId(), u.getToken(), title, title + "的内容", module, Arrays.asList(images), callback(done));
        waitFor(() -> done[0] != null);
        DevServer s = server();
        synchronized (s) {
            // Takes the last article with that title in the map's iteration order; get() throws
            // when no article has the title.
            return s.articles.values().stream().filter(a -> title.equals(a.getString("title"))).reduce((a, b) -> b).get().getString("themeId");
        }
    }

    /** A new comment on an article by the user with that mobile; its id. */
    private static String comment(String mobile, String themeId, String content, AudioInfo audio) {
        UserInfo u = signIn(mobile);
        Object[] done = new Object[1];
        // Posts with an empty image list; callers pass either text content or audio and leave the
        // other null.
        CircleApi.publishComment("https://sns.example/v1/api/sns/createComment", u.getUserId(), u.getToken(),
                new CommentReplyInfo(1, themeId, null, null), content, new ArrayList<String>(), audio, callback(done));
        waitFor(() -> done[0] != null);
        DevServer s = server();
        synchronized (s) {
            // lastComment takes the same lock again, which Java allows because monitors are
            // re-entrant.
            return lastComment(themeId).getString("commentId");
        }
    }

    private static boolean shown(Activity activity, String text) {
        return visibleTexts(activity).contains(text);
    }

    private static boolean before(Activity activity, String first, String second) {
        List<String> texts = visibleTexts(activity);
        // False when the first text is missing. When the second is missing its index is -1, so
        // first < -1 is false as well.
        return texts.indexOf(first) >= 0 && texts.indexOf(first) < texts.indexOf(second);
    }

    /** The visible text view with exactly that text, or null. */
    private static View view(Activity activity, String text) {
        return find(activity, v -> text.equals(text(v)));
    }

    /** The first visible view with that id, or null. */
    private static View view(Activity activity, int id) {
        return find(activity, v -> v.getId() == id);
    }

    private static View find(Activity activity, Predicate<View> match) {
        return find(activity.getWindow().getDecorView(), match);
    }

    private static View find(View v, Predicate<View> match) {
        // A view that is not visible ends the search of its branch with null, and a visible match
        // returns itself. Children are searched depth-first in order, so the first match in layout
        // order wins.
        if (v.getVisibility() != View.VISIBLE || match.test(v)) {
            return v.getVisibility() == View.VISIBLE ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View v) {
        // Views that are not TextViews read as empty text.
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** The list row that holds a view. */
    private static View rowOf(View v) {
        // The view must sit inside a LinearLayout_Root_View row; the loop climbs parents until it
        // meets one.
        while (v.getId() != R.id.LinearLayout_Root_View) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static CircleCommentEditActivity editor(CircleDetailActivity detail) {
        tap(detail.findViewById(R.id.RelativeLayout_Comment));
        return next(CircleCommentEditActivity.class);
    }

    /** Opens the article's "more" menu and returns one of its views. */
    private static TextView menu(CircleDetailActivity detail, int id) {
        tap(detail.findViewById(R.id.ImageButton_More));
        // The dialog is read as the latest shown, so it must be the one the tap above just opened.
        return (TextView) ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Opens the tip dialog, picks an amount (none for 0) and pays. */
    private static Dialog tip(CircleDetailActivity detail, int amount) {
        tap(view(detail, R.id.ImageView_Award));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The amount is the view id of a preset amount, or 0 to pay without picking one.
        if (amount != 0) {
            tap(dialog.findViewById(amount));
        }
        tap(dialog.findViewById(R.id.Button_Gratuity_Immediacy));
        return dialog;
    }

    private static JSONObject lastComment(String themeId) {
        DevServer s = server();
        synchronized (s) {
            // The last comment on the theme in the map's iteration order; get() throws when the
            // theme has none.
            return s.comments.values().stream().filter(c -> themeId.equals(c.getString("themeId"))).reduce((a, b) -> b).get();
        }
    }

    private static boolean reported(String type, String id) {
        DevServer s = server();
        synchronized (s) {
            // A report matches on both its type and its object id.
            return s.reports.stream().anyMatch(r -> type.equals(r.getString("type")) && id.equals(r.getString("objectId")));
        }
    }

    private static String collectionOf(String userId, String themeId) {
        DevServer s = server();
        synchronized (s) {
            // The id of the first collection held by that user for that theme, or null when the
            // article is not collected.
            return s.collections.values().stream().filter(c -> userId.equals(c.getString("userId")) && themeId.equals(c.getString("themeId")))
                    .map(c -> c.getString("collectionId")).findFirst().orElse(null);
        }
    }

    private static void touch(View view, int action) {
        // A single event at (1,1) with zero times; callers send DOWN and UP separately so real
        // time can pass between them, as the voice press needs.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** The click count shown on an article card. */
    private static String love(Activity activity, String title) {
        return ((TextView) rowOf(view(activity, title)).findViewById(R.id.TextView_Love)).getText().toString();
    }

    /** A finger tap on the middle of the character at that index of a text view. */
    private static void tapCharacter(TextView view, int index) {
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(index);
        // x is the midpoint between this character's left edge and the next one's, plus the left
        // padding; y is the middle of the character's line plus the top padding. For index 0 this
        // is halfway across the first character.
        float x = view.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(index) + layout.getPrimaryHorizontal(index + 1)) / 2;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 10 ms after DOWN, so the pair reads as a tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The next activity the app started, brought up as Android would, with its controller. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent[] started = new Intent[1];
        // Waits until an intent is queued and removes it, then builds the activity from that
        // intent with setup so its lifecycle can be driven later.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // getDeclaredField looks only at the owner's own class, so an inherited field is not
        // found.
        return f.get(owner);
    }

    /** The class of the next activity the app started, not brought up. */
    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when nothing was started; otherwise the intent is removed from the queue by this
        // read.
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
