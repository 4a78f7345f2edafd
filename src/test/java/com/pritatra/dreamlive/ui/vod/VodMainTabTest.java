/*
 * Robolectric tests of browsing replays from the main screen's replay tab, using the dev server's
 * seeded replays and categories. The first test adds a replay that starts now and opens one
 * category's list. It checks newest-first and then hottest-first order, and taps a row to start
 * playback. The second opens the all-categories screen and moves its pager by tapping a category
 * tab. The helpers search either the visible texts or the decor view's touchable views.
 */
package com.pritatra.dreamlive.ui.vod;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VodMainTabTest {

    /** The replay tab's categories, one category's list newest or hottest first, and a tap that plays. */
    @Test
    public void browseCategoryNewestOrHottest() {
        DevServer s = server();
        synchronized (s) {
            // Starting now, it sorts ahead of 昨晚的演唱会 by date; with a count of 5 it sorts behind it
            // by heat, as the two order checks expect.
            s.vods.put("2003", new JSONObject().fluentPut("mediaId", "2003").fluentPut("userId", "10001").fluentPut("title", "新歌试唱")
                    .fluentPut("moduleId", "1").fluentPut("coverUrl", "seed/cover1.png").fluentPut("startTime", System.currentTimeMillis())
                    .fluentPut("duration", 600).fluentPut("count", 5).fluentPut("barrages", new JSONArray()));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> visibleTexts(main).containsAll(Arrays.asList("音乐", "新歌试唱", "昨晚的演唱会", "聊天", "周末闲聊")));
        tap(main.findViewById(R.id.TextView_Vod_Module_More));
        VodListActivity list = next(VodListActivity.class);
        waitFor(() -> visibleTexts(list).contains("昨晚的演唱会"));
        // The hottest toggle must be shown exactly once.
        assertEquals(1, Collections.frequency(visibleTexts(list), "最热"));
        assertTrue(before(list, "新歌试唱", "昨晚的演唱会"));
        tap(list.findViewById(R.id.RadioButton_Hottest));
        // Waits because the re-sorted list shows up only some time after the tap.
        waitFor(() -> before(list, "昨晚的演唱会", "新歌试唱"));
        tap(row(list, "新歌试唱"));
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("2003", play.getStringExtra("media_id"));
    }

    /** "全部分类": every category as a tab over its replays. */
    @Test
    public void browseAllCategories() {
        // Called for its effect only; the returned server is not needed here.
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.TextView_Vod_Category));
        LivePlaybackActivity all = next(LivePlaybackActivity.class);
        waitFor(() -> visibleTexts(all).containsAll(Arrays.asList("音乐", "游戏", "聊天", "昨晚的演唱会")));
        tap(tab(all, "聊天"));
        waitFor(() -> ((ViewPager) all.findViewById(R.id.ViewPager_Vod_More)).getCurrentItem() == 2 && visibleTexts(all).contains("周末闲聊"));
    }

    private static boolean before(Activity a, String first, String second) {
        List<String> texts = visibleTexts(a);
        // indexOf gives -1 for a missing text, so a missing second one also yields false: first at
        // 0 and second absent gives 0 < -1.
        return texts.contains(first) && texts.indexOf(first) < texts.indexOf(second);
    }

    private static View row(Activity a, String title) {
        // findViewById searches the view and its descendants, so the first touchable that holds a
        // matching title is the row returned.
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            TextView t = (TextView) v.findViewById(R.id.TextView_Vod_Title);
            if (t != null && title.contentEquals(t.getText())) {
                return v;
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static View tab(Activity a, String name) {
        for (View v : a.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.RadioTextView_Category && name.contentEquals(((TextView) v).getText())) {
                return v;
            }
        }
        throw new AssertionError("no tab " + name);
    }
}
