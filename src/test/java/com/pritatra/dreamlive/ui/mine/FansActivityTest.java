/*
 * Checks the signed-in user's fans list. A fan already followed back shows "已关注", and one not
 * followed shows "关注". Tapping that button records the follow on the server and switches the
 * label. The row and button helpers come from AttentionActivityTest.
 */
package com.pritatra.dreamlive.ui.mine;

import android.content.Intent;

import com.pritatra.dreamlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static com.pritatra.dreamlive.ui.mine.AttentionActivityTest.button;
import static com.pritatra.dreamlive.ui.mine.AttentionActivityTest.row;

@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    @Test
    public void myFansCanBeFollowedBack() {
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansActivity.class)
                .putExtra("title_type", true).putExtra("user_id", "10001");
        FansActivity a = Robolectric.buildActivity(FansActivity.class, intent).setup().get();
        waitFor(() -> "已关注".equals(button(a, "路人甲")) && "关注".equals(button(a, "甜甜")));
        tap(row(a, "甜甜").findViewById(R.id.Button_Attention));
        // The follow map is keyed by follower, so 10001's set gaining 10003 means the fan was
        // followed back. The server entry and the label are awaited together.
        waitFor(() -> server().follows.get("10001").contains("10003") && "已关注".equals(button(a, "甜甜")));
    }
}
