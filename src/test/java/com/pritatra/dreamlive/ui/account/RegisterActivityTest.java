/*
 * Tests registration with a mobile and a code sent by the server. After a code is asked for, the
 * button is disabled and shows a sent label, and after 61 seconds of main-looper time it is
 * enabled again with its first label. A good submit logs in, finishes both sign-in screens, opens
 * the anchor picks and keeps the nickname the server gave. The other test walks a table of the
 * form's own checks and then tries a wrong code.
 */
package com.pritatra.dreamlive.ui.account;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.server.DevServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.ui.account.AccountActivityTest.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering with mobile and the code the server sends, from the sign-in choice.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registerLogsInAndOpensTheAnchorPicks() {
        DevServer server = server();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        click(account, R.id.Button_Register);
        RegisterActivity register = next(RegisterActivity.class);
        Button codeButton = register.findViewById(R.id.Button_Get_Verification_Code);
        // The first label is kept so the label after the countdown can be compared with it.
        CharSequence label = codeButton.getText();
        fill(register, "13912340001", "", "");
        click(register, R.id.Button_Get_Verification_Code);
        waitFor(() -> !codeButton.isEnabled() && codeButton.getText().toString().startsWith(register.getString(R.string.acc_valid_code_has_sent)));
        // Idling the main looper by 61 seconds runs the countdown to its end without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(codeButton.isEnabled());
        assertEquals(label, codeButton.getText());

        fill(register, "13912340001", "secret1", server.lastValidateCode("13912340001"));
        click(register, R.id.Button_Register);
        next(RecommendAnchorActivity.class);
        assertEquals(register.getString(R.string.acc_register_success), ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing() && account.isFinishing());
        // The session's nickname must equal the one the server stored for the new user's id.
        assertEquals(server.users.get(UserSession.getInstance().getUserInfo().getUserId()).getString("nickName"),
                UserSession.getInstance().getUserInfo().getNickName());
    }

    @Test
    public void mistakesAreToldAndKeepTheScreen() {
        DevServer server = server();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(register, "13800000001", "", "");
        click(register, R.id.Button_Get_Verification_Code);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        // A mobile that is already registered is refused, and the button stays enabled, so no
        // countdown starts.
        assertTrue(register.findViewById(R.id.Button_Get_Verification_Code).isEnabled());

        // each mistake the form checks for is told before anything is sent
        String[][] cases = {
                {"", "abc123", "123456", "请输入手机号"},
                {"1380000", "abc123", "123456", "请输入正确的手机号"},
                {"13812340000", "", "123456", "请输入密码"},
                {"13812340000", "abc12", "123456", "密码不能少于6位"},
                {"13812340000", "abc123", "", "请输入验证码"},
                {"13812340000", "abc123", "12a4", "验证码格式不正确"},
        };
        // Each row holds a mobile, a password, a code and the toast expected. Every field except
        // the one under test stays valid, and the toast is checked without waiting, so each check
        // must run before anything is sent.
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2]);
            click(register, R.id.Button_Register);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }

        fill(register, "13912340002", "", "");
        click(register, R.id.Button_Get_Verification_Code);
        waitFor(() -> server.lastValidateCode("13912340002") != null);
        // As in the reset test, this picks a code that cannot match the one sent: 000000, or
        // 111111 when 000000 was sent.
        String wrong = server.lastValidateCode("13912340002").equals("000000") ? "111111" : "000000";
        fill(register, "13912340002", "secret1", wrong);
        click(register, R.id.Button_Register);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        // A refused code must leave the session without a user.
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    private static void fill(RegisterActivity register, String mobile, String pwd, String code) {
        ((EditText) register.findViewById(R.id.EditText_Mobile)).setText(mobile);
        ((EditText) register.findViewById(R.id.EditText_Pwd)).setText(pwd);
        ((EditText) register.findViewById(R.id.EditText_Verification_Code)).setText(code);
    }
}
