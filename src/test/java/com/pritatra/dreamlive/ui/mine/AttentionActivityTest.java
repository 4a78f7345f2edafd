/*
 * Tests the list of users a person follows. row finds a list row by the nickname it shows, and
 * button reads that row's follow button label. FansActivityTest reuses both helpers, so both
 * screens must keep the ids RecyclerView_Attention, TextView_Name and Button_Attention. One test
 * unfollows through a confirm dialog. The other starts a pull-to-refresh while the first load may
 * still be unanswered, and checks that no follow is listed twice.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {

    /** The list row that shows this nickname, or null. */
    static View row(android.app.Activity a, String nickName) {
        RecyclerView list = a.findViewById(R.id.RecyclerView_Attention);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.TextView_Name);
            if (name != null && nickName.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String button(android.app.Activity a, String nickName) {
        View row = row(a, nickName);
        // Returns null when no row shows the nickname, so callers can compare against a literal
        // with equals and no null check.
        return row == null ? null : ((TextView) row.findViewById(R.id.Button_Attention)).getText().toString();
    }

    @Test
    public void myFollowsShowMutualStateAndUnfollowAfterConfirming() {
        signIn("13800000004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class)
                .putExtra("title_type", true).putExtra("user_id", "10004");
        AttentionActivity a = Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
        // The two nicknames must show different labels: "相互关注" for a follow that is returned and
        // "已关注" for one that is not.
        waitFor(() -> "相互关注".equals(button(a, "小鹿主播")) && "已关注".equals(button(a, "阿峰游戏")));
        tap(row(a, "阿峰游戏").findViewById(R.id.Button_Attention));
        // The unfollow happens only after the dialog's positive button. Tapping the row's button
        // just opens the dialog.
        tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The unfollowed row must disappear while the other stays, so the list is updated rather
        // than emptied.
        waitFor(() -> row(a, "阿峰游戏") == null && row(a, "小鹿主播") != null);
    }

    @Test
    public void aPullWhileTheListLoadsListsEachFollowOnce() throws Exception {
        signIn("13800000004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionActivity.class)
                .putExtra("title_type", true).putExtra("user_id", "10004");
        AttentionActivity a;
        // The first load and the pull both start while this thread holds the server's monitor. The
        // test relies on this so that the pull begins while the first load is still unanswered.
        synchronized (server()) {
            a = Robolectric.buildActivity(AttentionActivity.class, intent).setup().get();
            pullToRefresh(a.findViewById(R.id.SwipteRefreshLayout_Attention));
        }
        answered();
        waitFor(() -> row(a, "小鹿主播") != null);
        // The adapter holds one item beyond the follow rows. With two follows on the server, for
        // example, the count must be exactly 3, and a doubled load would give more.
        assertEquals(server().follows.get("10004").size() + 1, ((RecyclerView) a.findViewById(R.id.RecyclerView_Attention)).getAdapter().getItemCount());
    }
}
