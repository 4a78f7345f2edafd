/*
 * Checks that tapping the QQ invite entry ends in the "分享成功" toast. The test waits for it, since
 * the toast may come after the tap returns.
 */
package com.pritatra.dreamlive.ui.mine;

import com.pritatra.dreamlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;

@RunWith(RobolectricTestRunner.class)
public class InviteFriendActivityTest {

    @Test
    public void inviteThroughQQ() {
        InviteFriendActivity a = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        tap(a.findViewById(R.id.TextView_Invite_QQ));
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
