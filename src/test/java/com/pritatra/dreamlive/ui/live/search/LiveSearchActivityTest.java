/*
 * Drives the live search screen under Robolectric. Each test opens the search from the magnifier
 * on the main activity's circle tab, types a keyword and fires the keyboard's search action. It
 * then reads the result pages and checks what tapping a result starts. Results come from the
 * shared development server returned by server(), and reads of its follow map are made while
 * holding that object's lock.
 */
package com.pritatra.dreamlive.ui.live.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.circle.CircleDetailActivity;
import com.pritatra.dreamlive.ui.live.LiveVideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveSearchActivityTest {
    /**
     * The same server object the app's requests reach. The first test reads its follow map to
     * confirm that a follow tapped on screen was recorded.
     */
    private final DevServer server = server();

    /** The search opens from the magnifier on the circle tab. */
    private static LiveSearchActivity openSearch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.BottomTab_Main_Circle));
        // The search button sits in the circle tab's content, which need not exist right after the
        // tab tap. The test therefore waits for the view before tapping it.
        waitFor(() -> main.findViewById(R.id.ImageButton_Circle_Search) != null);
        tap(main.findViewById(R.id.ImageButton_Circle_Search));
        return next(LiveSearchActivity.class);
    }

    private static void search(LiveSearchActivity screen, String keyword) {
        EditText input = (EditText) screen.findViewById(R.id.EditText_Search_Content);
        input.setText(keyword);
        // Setting the text alone starts nothing. The search runs on the editor action with
        // IME_ACTION_SEARCH, as a keyboard's search key would send it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Taps the first result on a page and returns the screen it opens. */
    private static Intent tapFirst(LiveSearchActivity screen, int page, int list) {
        // page indexes the fragment manager's fragment list and list is the RecyclerView id inside
        // that page. Child 0 is the top attached row. The first test uses page 0 for replays and
        // page 2 for articles, with the same list id.
        tap(((RecyclerView) screen.getSupportFragmentManager().getFragments().get(page).getView().findViewById(list)).getChildAt(0));
        // The intent is taken from the application-wide shadow, so it is the tap's intent only if
        // no earlier started activity was left unread.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void searchFindsShowsAnchorsAndArticles() {
        signIn("13800000002");
        LiveSearchActivity screen = openSearch();
        search(screen, "小鹿");
        // Both a replay title and an anchor nickname are awaited in one condition, since the
        // result pages can fill at different times.
        waitFor(() -> visibleTexts(screen).containsAll(Arrays.asList("昨晚的演唱会", "小鹿主播")));
        Intent replay = tapFirst(screen, 0, R.id.RecyclerView_Live);
        assertEquals(LiveVideoPlayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("2001", replay.getStringExtra("media_id"));
        RecyclerView anchors = (RecyclerView) screen.findViewById(R.id.RecyclerView_Anchor);
        waitFor(() -> anchors.getChildAt(0).findViewById(R.id.ImageView_Attention) != null);
        tap(anchors.getChildAt(0).findViewById(R.id.ImageView_Attention));
        waitFor(() -> {
            // The follow map is read under the server's lock, because the app's follow request may
            // be changing it while this condition is checked.
            synchronized (server) {
                // The map is keyed by follower: this checks that user 10002's follow set now holds
                // 10001. getOrDefault makes the check return false, rather than throw, while 10002
                // has no entry yet.
                return server.follows.getOrDefault("10002", Collections.emptySet()).contains("10001");
            }
        });
        // The toast is awaited separately, since it may appear after the server has recorded the
        // follow.
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        search(screen, "上分");
        // Waiting also for the earlier anchor to vanish proves that the second search replaced the
        // old results, rather than adding to them.
        waitFor(() -> visibleTexts(screen).contains("新版本上分思路") && !visibleTexts(screen).contains("小鹿主播"));
        // After this search, page 2 holds the article results. The top row is the one expected to
        // open article 3002.
        Intent article = tapFirst(screen, 2, R.id.RecyclerView_Live);
        assertEquals(CircleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("3002", article.getStringExtra("article_id"));
    }

    /** An empty keyword asks nothing of the server. */
    @Test
    public void emptySearchIsNotSent() {
        LiveSearchActivity screen = openSearch();
        search(screen, "");
        // Checked straight after the search call, with no wait, so no loading text may appear at
        // all for an empty keyword.
        assertFalse(visibleTexts(screen).contains("正在加载…"));
        // An always-true condition returns at its first check. Whatever waitFor does besides
        // checking runs once before the toast is inspected.
        waitFor(() -> true);
        // No toast at all means the empty keyword produced neither results nor an error message.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
