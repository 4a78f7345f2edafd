/*
 * Tests login with mobile and password. From AccountActivity the login button opens LoginActivity,
 * and a good submit finishes both screens and puts user 10004 in the session. The form's own
 * checks (empty mobile, short password) show their toast at once, while a wrong password is only
 * told after the server replies.
 */
package com.pritatra.dreamlive.ui.account;

import android.widget.EditText;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.ui.account.AccountActivityTest.click;
import static org.junit.Assert.*;

/**
 * Logging in with mobile and password, from the sign-in choice.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginClosesTheSignInScreens() {
        server();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account, R.id.Button_Login);
        LoginActivity login = next(LoginActivity.class);
        submit(login, "13800000004", "123456");
        waitFor(() -> login.isFinishing() && account.isFinishing());
        assertEquals(login.getString(R.string.acc_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("10004", UserSession.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void mistakesAreToldAndKeepTheScreen() {
        server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty mobile is refused before the password is looked at, so the valid password next
        // to it does not matter.
        submit(login, "", "123456");
        assertEquals(login.getString(R.string.mobile_empty), ShadowToast.getTextOfLatestToast());
        // A five-character password is refused without a request, so six characters is the least
        // accepted.
        submit(login, "13800000004", "12345");
        assertEquals(login.getString(R.string.pwd_too_short), ShadowToast.getTextOfLatestToast());
        submit(login, "13800000004", "654321");
        // This message comes back from the server, so the test waits for it rather than asserting
        // at once.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    private static void submit(LoginActivity login, String mobile, String pwd) {
        ((EditText) login.findViewById(R.id.EditText_Mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.EditText_Pwd)).setText(pwd);
        click(login, R.id.Button_Login);
    }
}
