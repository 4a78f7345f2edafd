/*
 * Checks that logging out from settings, after a sign-in, finishes the settings screen, leaves the
 * session logged out and the stored user empty, and starts the launch activity.
 */
package com.pritatra.dreamlive.ui.mine;

import android.content.Intent;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.ui.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.ui.account.AccountActivityTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Logging out from the settings: the stored user is cleared, the screens close and the app starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingLogoutTest {

    @Test
    public void logoutClearsTheUserAndStartsOver() {
        signIn("13800000004");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // click comes from AccountActivityTest. Every check below runs with no wait, so logout
        // must do all its work within the click.
        click(setting, R.id.TextView_Logout);
        assertTrue(setting.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // null from readUserInfo means the database no longer holds a user after logout.
        assertNull(DbUtil.readUserInfo());
        // The launch activity must be the next activity started, read from the application-wide
        // shadow.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), started.getComponent().getClassName());
    }
}
