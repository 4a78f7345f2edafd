package com.pritatra.dreamlive.ui.account;

import android.widget.EditText;

import com.pritatra.dreamlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

/**
 * FormValidator on the register form: each mistake it checks for is shown and stops the form;
 * good input goes on to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterFormTest {

    @Test
    public void formCatchesEachMistakeAndPassesGoodInput() {
        server();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String[][] cases = {
                {"", "abc123", "123456", "请输入手机号"},
                {"1380000", "abc123", "123456", "请输入正确的手机号"},
                {"13812340000", "", "123456", "请输入密码"},
                {"13812340000", "abc12", "123456", "密码不能少于6位"},
                {"13812340000", "abc123", "", "请输入验证码"},
                {"13812340000", "abc123", "12a4", "验证码格式不正确"},
                // accepted: the stand-in refuses a code it never issued
                {"13812340000", "abc123", "123456", "验证码错误"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            ((EditText) screen.findViewById(R.id.EditText_Mobile)).setText(c[0]);
            ((EditText) screen.findViewById(R.id.EditText_Pwd)).setText(c[1]);
            ((EditText) screen.findViewById(R.id.EditText_Verification_Code)).setText(c[2]);
            tap(screen.findViewById(R.id.Button_Register));
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
    }
}
