/*
 * Edits the signed-in user's profile on its edit screen and checks both the server record and the
 * app's session. One test saves a nickname that another user already has and expects it to be
 * refused, with the stored nickname left unchanged. The other test reaches the editor from the
 * Mine tab header and changes the avatar, nickname, emotion, address and birthday before saving.
 * It then checks the stored fields, the tab and session, and a freshly opened profile.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.consts.LoveState;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoEditActivityTest {

    /**
     * Clicks one entry of the newest list dialog; it serves the emotion choice and each of the
     * address dialogs in turn.
     */
    private static void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void aTakenNicknameIsRefused() {
        signIn("13800000004");
        UserInfoEditActivity a = Robolectric.buildActivity(UserInfoEditActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.EditText_Nickname)).setText("甜甜");
        tap(a.findViewById(R.id.TextView_Save));
        waitFor(() -> a.getString(R.string.nickname_repeat).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("路人甲", server().users.get("10004").getString("nickName"));
    }

    @Test
    public void editAvatarNicknameEmotionRegionAndBirthdayRefreshesTheMineTabAndProfile() throws Exception {
        signIn("13800000004");
        // The area table is filled first so that the address dialogs have entries to pick from.
        DbUtil.initAreaInfo(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.BottomTab_Main_Mine));
        waitFor(() -> visibleTexts(main).contains("路人甲"));
        tap(main.findViewById(R.id.LinearLayout_Mine_Header));
        UserInfoEditActivity a = next(UserInfoEditActivity.class);

        takePicture(a, R.id.CircleAvatarView_User, 2);

        ((EditText) a.findViewById(R.id.EditText_Nickname)).setText("路人乙");
        tap(a.findViewById(R.id.TextView_Emotion));
        pick(1);
        tap(a.findViewById(R.id.TextView_Addr));
        // Picking the first entry three times, once for each dialog shown in turn, ends at the
        // county asserted below, code "110101".
        pick(0);
        pick(0);
        pick(0);
        tap(a.findViewById(R.id.LinearLayout_Birthday));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 4 is May and the stored birthday becomes
        // "1991-05-09".
        date.getDatePicker().updateDate(1991, 4, 9);
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(a.findViewById(R.id.TextView_Save));

        // The toast and the editor closing together mark a finished save.
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing());
        JSONObject user = server().users.get("10004");
        assertEquals("路人乙", user.getString("nickName"));
        assertEquals("1991-05-09", user.getString("birthday"));
        // Emotion entry 1 is stored as the Loving state's code, which the profile later shows as
        // its label.
        assertEquals(LoveState.Loving.getCode(), user.getIntValue("single"));
        assertEquals("东城区", user.getJSONObject("place").getString("county"));
        assertTrue(user.getString("avatar").startsWith("upload/10004/"));
        // Both the Mine tab and the session must carry the new nickname without a restart.
        waitFor(() -> visibleTexts(main).contains("路人乙") && "路人乙".equals(UserSession.getInstance().getUserInfo().getNickName()));
        assertEquals("110101", UserSession.getInstance().getUserInfo().getCountyCode());
        // A fresh profile is opened so that the saved fields are read back from the server.
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, new Intent(main, UserInfoActivity.class)
                .putExtra("user_id", "10004").putExtra("type", 1)).setup().get();
        waitFor(() -> visibleTexts(profile).contains("路人乙"));
        tap(profile.findViewById(R.id.RadioButton_Information));
        waitFor(() -> visibleTexts(profile).contains("恋爱中"));
    }
}
