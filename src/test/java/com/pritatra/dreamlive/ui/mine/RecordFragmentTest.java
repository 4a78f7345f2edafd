/*
 * Tests the watch history page opened from the mine tab. Before signing in, each test writes a
 * history for user 10002 into the server's secrets as a JSON array of media ids, under the
 * server's lock. One test also sets a watched time. The tests check that the page lists the
 * replay, that tapping its play button starts playback for that id, and that the entry shows again
 * after the page's fragment is detached and reattached.
 */
package com.pritatra.dreamlive.ui.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.FragmentHolderActivity;
import com.pritatra.dreamlive.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.ui.mine.MineMainTabFragmentTest.mineTab;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordFragmentTest {

    @Test
    public void watchHistoryOpensTheReplay() {
        // The server's data is changed under its lock, as the app's requests may read it at the
        // same time.
        synchronized (server()) {
            server().secrets.get("10002").put("history", JSONArray.parseArray("[\"2002\"]"));
            // The key is "watched:" plus the media id, and 3600000 ms puts the viewing one hour
            // before now.
            server().secrets.get("10002").put("watched:2002", System.currentTimeMillis() - 3600000);
        }
        signIn("13800000002");
        MainActivity main = mineTab();
        tap(main.findViewById(R.id.TextView_Mine_Record));
        FragmentHolderActivity records = next(FragmentHolderActivity.class);
        waitFor(() -> visibleTexts(records).contains("周末闲聊") && visibleTexts(records).contains("甜甜"));
        // findViewById returns the first play button in the page. With one history entry, that is
        // the button for media 2002.
        tap(records.findViewById(R.id.ImageView_Paly));
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("2002", play.getStringExtra("media_id"));
    }

    @Test
    public void aRecreatedListShowsTheHistoryAgain() {
        synchronized (server()) {
            server().secrets.get("10002").put("history", JSONArray.parseArray("[\"2002\"]"));
        }
        signIn("13800000002");
        tap(mineTab().findViewById(R.id.TextView_Mine_Record));
        FragmentHolderActivity records = next(FragmentHolderActivity.class);
        waitFor(() -> visibleTexts(records).contains("周末闲聊"));
        recreateView(records);
        // Waiting for the loading text to go ensures the next assert reads the reloaded list, not
        // the page mid-load.
        waitFor(() -> !visibleTexts(records).contains("正在加载…"));
        assertTrue(visibleTexts(records).contains("周末闲聊"));
    }

    /** The screen's fragment loses its view and gets a new one, as a pager does with a page it leaves and comes back to. */
    static void recreateView(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(0);
        a.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
    }
}
