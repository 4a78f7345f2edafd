/*
 * Tests the anchor picks shown after sign-up, signed in as user 10003. The grid must hold one
 * anchor, 阿峰游戏, already marked as followed. Entering then follows that anchor on the server, while
 * unmarking it first leaves it unfollowed. Follows are read from the server's follows map under
 * its lock.
 */
package com.pritatra.dreamlive.ui.account;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.server.DevServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.ui.account.AccountActivityTest.click;
import static org.junit.Assert.*;

/**
 * Following the recommended anchors after sign-up: 10003 follows 10001 and is an anchor itself, so
 * 10002 is the one recommended.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendAnchorActivityTest {
    /**
     * JUnit builds a new instance for each test, so this initialiser runs server() before each
     * test's body.
     */
    private final DevServer server = server();

    @Test
    public void enterFollowsThePickedAnchors() {
        RecommendAnchorActivity picks = open();
        click(picks, R.id.Button_Enter);
        waitFor(picks::isFinishing);
        assertEquals(picks.getString(R.string.data_submit_success), ShadowToast.getTextOfLatestToast());
        synchronized (server) {
            assertTrue(server.follows.get("10003").contains("10002"));
        }
    }

    @Test
    public void anchorUnpickedIsNotFollowed() {
        RecommendAnchorActivity picks = open();
        click(picks, R.id.Button_Attention);
        waitFor(() -> picks.getString(R.string.attention).equals(((TextView) picks.findViewById(R.id.Button_Attention)).getText().toString()));
        click(picks, R.id.Button_Enter);
        // Unlike the first test there is no wait here, so with nothing picked the screen must
        // already be finishing right after Enter.
        assertTrue(picks.isFinishing());
        synchronized (server) {
            assertFalse(server.follows.get("10003").contains("10002"));
        }
    }

    private RecommendAnchorActivity open() {
        signIn("13800000003");
        RecommendAnchorActivity picks = Robolectric.buildActivity(RecommendAnchorActivity.class).setup().get();
        RecyclerView grid = picks.findViewById(R.id.RecycleView_Anchor);
        // A child count of one means exactly one anchor is recommended, and its name and follow
        // label are read from that single row.
        waitFor(() -> grid.getChildCount() == 1);
        assertEquals("阿峰游戏", ((TextView) grid.findViewById(R.id.TextView_Name)).getText().toString());
        assertEquals(picks.getString(R.string.attented), ((TextView) grid.findViewById(R.id.Button_Attention)).getText().toString());
        return picks;
    }
}
