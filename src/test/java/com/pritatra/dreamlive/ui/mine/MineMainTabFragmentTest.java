/*
 * Tests the mine tab of the main activity. mineTab builds the main activity, switches to the tab
 * and waits until the check-in view is shown; RecordFragmentTest reuses it. The tests compare the
 * header counts with the server's follow map and check that each entry opens its screen for a
 * signed-in user. They also check that a guest is sent to the account screen, and that check-in
 * shows the user's experience once, with a second check-in the same day giving a toast.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.FragmentHolderActivity;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.account.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineMainTabFragmentTest {

    static MainActivity mineTab() {
        // server() is called before the activity is built, so whatever it sets up is in place for
        // the activity's first requests. Its result is not used here.
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.BottomTab_Main_Mine));
        // The view can exist before it is shown, so the check requires both.
        waitFor(() -> main.findViewById(R.id.TextView_Mine_Sign) != null && main.findViewById(R.id.TextView_Mine_Sign).isShown());
        return main;
    }

    @Test
    public void headerAndEntriesOpenTheirScreens() {
        signIn("13800000004");
        MainActivity main = mineTab();
        waitFor(() -> visibleTexts(main).contains("路人甲"));
        // The follow count is the size of 10004's own follow set, since the map is keyed by
        // follower.
        assertEquals(String.valueOf(server().follows.get("10004").size()), ((TextView) main.findViewById(R.id.TextView_Attention)).getText().toString());
        // The fan count is the number of users whose follow sets contain 10004. If two sets
        // contain it, for example, the label must read "2".
        assertEquals(String.valueOf(server().follows.values().stream().filter(f -> f.contains("10004")).count()),
                ((TextView) main.findViewById(R.id.TextView_Fans)).getText().toString());
        // The entries and screens arrays are paired by index, so adding an entry means adding its
        // screen at the same position. Both the show and record entries open
        // FragmentHolderActivity.
        int[] entries = {R.id.LinearLayout_Mine_Header, R.id.LinearLayout_Attention, R.id.LinearLayout_Fans, R.id.LinearLayout_Star,
                R.id.TextView_Mine_Notice, R.id.TextView_Mine_Show, R.id.TextView_Mine_Record, R.id.TextView_Mine_Setting};
        Class<?>[] screens = {UserInfoEditActivity.class, AttentionActivity.class, FansActivity.class, StarActivity.class,
                NoticeActivity.class, FragmentHolderActivity.class, FragmentHolderActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            tap(main.findViewById(entries[i]));
            // asSubclass turns the Class<?> element into the Activity subtype that next takes.
            next(screens[i].asSubclass(android.app.Activity.class));
        }
    }

    @Test
    public void guestIsSentToSignIn() {
        MainActivity main = mineTab();
        // With no sign-in, the notice entry must lead to the account screen instead of its own
        // screen.
        tap(main.findViewById(R.id.TextView_Mine_Notice));
        next(AccountActivity.class);
    }

    @Test
    public void checkInShowsExpOnceADay() {
        String name = signIn("13800000003").getNickName();
        MainActivity main = mineTab();
        // The nickname on screen shows the user's data has loaded before check-in is tapped.
        waitFor(() -> visibleTexts(main).contains(name));
        tap(main.findViewById(R.id.TextView_Mine_Sign));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SignDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String exp = ((TextView) dialog.findViewById(R.id.TextView_Exp)).getText().toString();
        // The text must start with the label followed by the server's current exp for 10003 and a
        // slash. What follows the slash is not checked.
        assertTrue(exp, exp.startsWith("经验值：" + server().users.get("10003").getIntValue("exp") + "/"));
        // A second tap on the same day must give the "今天已经签到过了" toast instead of the dialog.
        tap(main.findViewById(R.id.TextView_Mine_Sign));
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }
}
