/*
 * Robolectric test of the live tab of MainActivity, run on a tall screen so the feed lays out
 * enough rows for card() to find titles among the list's current child views. It waits until the
 * expected texts show, then taps the notice, a room card, a replay card and a card's avatar. It
 * reads each resulting intent in turn from the shadow activity's started-activity queue.
 */
package com.pritatra.dreamlive.ui.live;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.mine.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class LiveMainTabTest {

    /** The live tab: the notice and the hottest room on top, the rooms, then the replays; taps open them. */
    @Test
    public void browseLiveRoomsAndReplays() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.BottomTab_Main_Live));
        // Tapping before every listed text is visible could find no cards.
        waitFor(() -> visibleTexts(main).containsAll(Arrays.asList("小鹿主播今晚八点开唱", "推荐", "排位冲分", "阿峰游戏", "昨晚的演唱会")));

        // The tap targets the notice view's parent rather than the scrolling text itself.
        tap(((View) main.findViewById(R.id.AutoScrollTextView_Live_Notice).getParent()));
        // getNextStartedActivity removes the intent it returns, so each later call sees only the
        // intent from the following tap.
        assertEquals("1001", shadowOf(main).getNextStartedActivity().getStringExtra("room_id"));
        tap(card(main, "排位冲分"));
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveVideoPlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1002", room.getStringExtra("room_id"));
        tap(card(main, "昨晚的演唱会"));
        Intent replay = shadowOf(main).getNextStartedActivity();
        assertEquals("2001", replay.getStringExtra("media_id"));
        // The default of true makes this fail when the extra is missing, not only when it is true.
        assertFalse(replay.getBooleanExtra("is_live", true));
        tap(card(main, "排位冲分").findViewById(R.id.CircleAvatarView_Live_User));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("10002", profile.getStringExtra("user_id"));
    }

    /** The row of the feed whose title shows that text. */
    static View card(android.app.Activity activity, String title) {
        View list = activity.findViewById(R.id.RecyclerView_Live);
        // Only rows currently attached as children are scanned, so a card scrolled off screen is
        // not found and the method throws.
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View row = ((ViewGroup) list).getChildAt(i);
            TextView t = (TextView) row.findViewById(R.id.TextView_Live_Title);
            // Rows without a title view are skipped, and contentEquals compares the text as a
            // CharSequence, so styled titles still match.
            if (t != null && title.contentEquals(t.getText())) {
                return row;
            }
        }
        throw new AssertionError("no card " + title);
    }
}
