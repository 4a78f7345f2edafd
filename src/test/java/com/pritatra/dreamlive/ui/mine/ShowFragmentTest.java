/*
 * Drives the show list reached from the Mine tab under Robolectric, signed in as the account whose
 * id "10001" keys the server records read here. One test edits the list's announcement, first with
 * empty text that must be refused, then with new text, and afterwards a show's cover and title; it
 * checks the list on screen and the server's records after each save. The other test recreates the
 * list's view and checks that its shows are listed again once loading ends.
 */
package com.pritatra.dreamlive.ui.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.FragmentHolderActivity;
import com.pritatra.dreamlive.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static com.pritatra.dreamlive.ui.mine.MineMainTabFragmentTest.mineTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShowFragmentTest {

    @Test
    public void editTheAnnouncementAndAShowsCoverAndTitle() throws Exception {
        // The final assertion reads this same object, so it relies on the server updating the
        // show's record in place rather than storing a new one.
        JSONObject show = server().vods.get("2001");
        // The stored announcement is read before any edit so that the first wait can check that it
        // is shown.
        String announcement = server().secrets.get("10001").getString("announcement");
        signIn("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.BottomTab_Main_Mine));
        waitFor(() -> main.findViewById(R.id.TextView_Mine_Show).isShown());
        tap(main.findViewById(R.id.TextView_Mine_Show));
        FragmentHolderActivity shows = next(FragmentHolderActivity.class);
        waitFor(() -> visibleTexts(shows).contains(announcement) && visibleTexts(shows).contains("昨晚的演唱会"));

        tap(shows.findViewById(R.id.ImageView_Edit));
        EditAnnounceActivity edit = next(EditAnnounceActivity.class);
        assertEquals("节目公告", ((TextView) edit.findViewById(R.id.TextView_Title)).getText().toString());
        EditText content = edit.findViewById(R.id.EditText_Content);
        // Emptying the text and saving must be refused with a toast while the editor stays open.
        content.setText("");
        tap(edit.findViewById(R.id.TextView_Save));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        content.setText("明晚九点加场");
        tap(edit.findViewById(R.id.TextView_Save));
        // Both conditions are needed: the editor closes, and the list shows the new text only
        // after the save's round trip has finished.
        waitFor(() -> edit.isFinishing() && visibleTexts(shows).contains("明晚九点加场"));
        assertEquals("明晚九点加场", server().secrets.get("10001").getString("announcement"));

        tap(shows.findViewById(R.id.ImageView_Item_Edit));
        EditShowActivity editShow = next(EditShowActivity.class);
        // The cover is replaced through the helper; the last assertion checks that the uploaded
        // path lies under the signed-in user's folder.
        takePicture(editShow, R.id.RelativeLayout_Cover, 2);
        ((EditText) editShow.findViewById(R.id.EditText_Title)).setText("演唱会回放");
        tap(editShow.findViewById(R.id.TextView_Submit));
        waitFor(() -> editShow.isFinishing() && visibleTexts(shows).contains("演唱会回放"));
        assertTrue(show.getString("coverUrl").startsWith("upload/10001/"));
    }

    @Test
    public void aRecreatedListShowsTheShowsAgain() {
        signIn("13800000001");
        tap(mineTab().findViewById(R.id.TextView_Mine_Show));
        FragmentHolderActivity shows = next(FragmentHolderActivity.class);
        waitFor(() -> visibleTexts(shows).contains("昨晚的演唱会"));
        // After the view is recreated, the list has to load again.
        RecordFragmentTest.recreateView(shows);
        // Waiting for the loading text to go makes the next assertion check the reloaded rows
        // rather than a list that has not loaded yet.
        waitFor(() -> !visibleTexts(shows).contains("正在加载…"));
        assertTrue(visibleTexts(shows).contains("昨晚的演唱会"));
    }
}
