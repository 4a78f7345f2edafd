package com.pritatra.dreamlive.ui;

import android.content.Intent;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.ui.account.AccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forced logout: the app opens with a session the server no longer knows, the server answers its
 * first call with an expired session, and the user is told, every screen closes and the account
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiredTest {

    @Test
    public void expiredSessionLogsOutAndOpensTheAccountScreen() {
        // The token is replaced with one the server does not know, so the main screen's first call
        // comes back as an expired session.
        UserInfo user = signIn("13800000004");
        user.setToken("expired-token");
        // The changed token must be saved, because the main screen reads the session from the
        // database.
        DbUtil.saveUserInfo(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The logout finishes the main screen. After that point, the toast, the session and the
        // stored user are all expected to be settled.
        waitFor(main::isFinishing);
        assertEquals(main.getString(R.string.login_expire), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertNull(DbUtil.readUserInfo());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), started.getComponent().getClassName());
    }
}
