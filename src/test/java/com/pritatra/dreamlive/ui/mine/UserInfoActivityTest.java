/*
 * Opens user profiles by id or by nickname and exercises following. It checks that a follow and a
 * confirmed unfollow change the server's follow set and the shown fan count by one. It also checks
 * that a pull overlapping a refresh event does not list an article twice. Other cases: a profile
 * that failed to load ignores the follow button, and a guest is sent to sign in. Each test builds
 * the screen through open, which passes the lookup extra together with its type.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.event.RefreshArticleEvent;
import com.pritatra.dreamlive.ui.account.AccountActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /**
     * Opens the screen the way another screen would; the tests pair "user_id" with type 1 and
     * "nick_name" with type 2.
     */
    private static UserInfoActivity open(String extra, String value, int type) {
        // server() is called first so that the server exists before the activity sends its first
        // requests.
        server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(extra, value).putExtra("type", type);
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    @Test
    public void followAndUnfollowFromTheProfileWithItsArticles() {
        signIn("13800000003");
        UserInfoActivity a = open("user_id", "10002", 1);
        waitFor(() -> visibleTexts(a).contains("阿峰游戏") && visibleTexts(a).contains("新版本上分思路"));
        TextView fans = a.findViewById(R.id.TextView_Fans);
        // The fan count is read from the screen so that the later waits can expect it to be one
        // higher and then back to this value.
        int before = Integer.parseInt(fans.getText().toString());
        tap(a.findViewById(R.id.ImageButton_Attention));
        waitFor(() -> server().follows.get("10003").contains("10002"));
        waitFor(() -> fans.getText().toString().equals(String.valueOf(before + 1)));
        tap(a.findViewById(R.id.ImageButton_Attention));
        // Unfollowing asks for confirmation, and only the positive button carries it out.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !server().follows.get("10003").contains("10002") && fans.getText().toString().equals(String.valueOf(before)));
    }

    @Test
    public void aRefreshEventDuringAPullListsEachArticleOnce() throws Exception {
        UserInfoActivity a = open("user_id", "10002", 1);
        waitFor(() -> visibleTexts(a).contains("新版本上分思路") && !visibleTexts(a).contains("正在加载…"));
        RecyclerView.Adapter list = ((RecyclerView) a.findViewById(R.id.RecyclerView_Live)).getAdapter();
        int rows = list.getItemCount();
        // Holding the server's lock makes both the pull and the event start their article loads
        // before either can be answered, so the two reloads overlap.
        synchronized (server()) {
            pullToRefresh(a.findViewById(R.id.SwipteRefreshLayout_Live));
            EventBus.getDefault().post(new RefreshArticleEvent());
        }
        answered();
        waitFor(() -> !visibleTexts(a).contains("正在加载…"));
        // The row count must stay as it was before, with no article listed twice.
        assertEquals(rows, list.getItemCount());
    }

    @Test
    public void followOnAProfileThatDidNotLoadDoesNothing() {
        signIn("13800000003");
        UserInfoActivity a = open("nick_name", "无此人", 2);
        // No user has this nickname, so loading fails with this toast.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        tap(a.findViewById(R.id.ImageButton_Attention));
        // With no profile loaded, the follow tap must not even ask for confirmation.
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }

    @Test
    public void guestOpensAMentionedNicknameAndIsSentToSignInToFollow() {
        // No one has signed in here, so the viewer is a guest.
        UserInfoActivity a = open("nick_name", "小鹿主播", 2);
        waitFor(() -> visibleTexts(a).contains("小鹿主播"));
        tap(a.findViewById(R.id.RadioButton_Information));
        // The information tab shows the profile's details, which the wait checks for.
        waitFor(() -> visibleTexts(a).contains("每晚八点唱歌") && visibleTexts(a).contains("03-08"));
        tap(a.findViewById(R.id.ImageButton_Attention));
        // A guest who taps follow is sent to the account screen instead.
        next(AccountActivity.class);
        tap(a.findViewById(R.id.LinearLayout_Fans));
        FansActivity fans = next(FansActivity.class);
        // The fans screen opened from another user's profile takes this title.
        assertEquals(fans.getString(R.string.attention_other), ((TextView) fans.findViewById(R.id.TextView_Title)).getText().toString());
    }
}
