/*
 * Tests the password reset screen against the server returned by server(). A code is requested,
 * read back from the server's record with lastValidateCode, and sent with a new password. One test
 * starts from the login screen and proves the reset by signing in again. The other checks the
 * messages for an unknown mobile and for a wrong code, with the screen left open.
 */
package com.pritatra.dreamlive.ui.account;

import android.widget.EditText;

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
 * Resetting a forgotten password with the code the server sends, from the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    @Test
    public void resetSetsTheNewPassword() {
        DevServer server = server();
        synchronized (server) {
            // The stored password is overwritten first, so the sign-in at the end can only succeed
            // if the reset really set the new one.
            server.secrets.get("10002").put("password", "forgotten");
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.TextView_Forget_Pwd);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        fill(forget, "13800000002", "", "");
        click(forget, R.id.Button_Get_Verification_Code);
        // The code button is disabled once the request succeeds, so the code exists on the server
        // before it is read.
        waitFor(() -> !forget.findViewById(R.id.Button_Get_Verification_Code).isEnabled());
        // the seed's password again, which signIn uses
        fill(forget, "13800000002", "123456", server.lastValidateCode("13800000002"));
        click(forget, R.id.Button_Submit);
        waitFor(forget::isFinishing);
        assertEquals(forget.getString(R.string.data_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals("10002", signIn("13800000002").getUserId());
    }

    @Test
    public void mistakesAreToldAndKeepTheScreen() {
        DevServer server = server();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        fill(forget, "13912340003", "", "");
        click(forget, R.id.Button_Get_Verification_Code);
        // A mobile that is not registered is refused by the server, so the test waits for the
        // toast.
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        fill(forget, "13800000003", "", "");
        click(forget, R.id.Button_Get_Verification_Code);
        waitFor(() -> server.lastValidateCode("13800000003") != null);
        // Picks a code that cannot match the one sent: 000000, or 111111 when 000000 was the code
        // sent.
        String wrong = server.lastValidateCode("13800000003").equals("000000") ? "111111" : "000000";
        fill(forget, "13800000003", "654321", wrong);
        click(forget, R.id.Button_Submit);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forget.isFinishing());
        // Signing in with the seed password afterwards shows the failed submit left that user's
        // password unchanged.
        signIn("13800000003");
    }

    private static void fill(ForgetPwdActivity forget, String mobile, String pwd, String code) {
        ((EditText) forget.findViewById(R.id.EditText_Mobile)).setText(mobile);
        ((EditText) forget.findViewById(R.id.EditText_Pwd)).setText(pwd);
        ((EditText) forget.findViewById(R.id.EditText_Verification_Code)).setText(code);
    }
}
