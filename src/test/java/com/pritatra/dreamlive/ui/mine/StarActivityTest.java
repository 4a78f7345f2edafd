/*
 * Checks the star balance screen for user "10004". It checks that a consume line added to the
 * server's ledger is listed and that the shown count equals the user's stored stars. It also
 * checks that after the balance request is refused because the user record was removed, a pull to
 * refresh loads both the balance and the list.
 */
package com.pritatra.dreamlive.ui.mine;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StarActivityTest {

    @Test
    public void balanceAndHistory() {
        signIn("13800000004");
        JSONObject line = new JSONObject();
        line.put("userId", "10004");
        line.put("info", "送给小鹿主播「鲜花」");
        // The line is dated one minute ago, so its time lies in the past when the screen lists it.
        line.put("consumeTime", System.currentTimeMillis() - 60000);
        // The server's collections are changed under its lock, as in the other tests, because the
        // app's requests read them too.
        synchronized (server()) {
            server().ledger.add(line);
        }
        StarActivity a = Robolectric.buildActivity(StarActivity.class).setup().get();
        waitFor(() -> visibleTexts(a).contains("送给小鹿主播「鲜花」"));
        assertEquals(String.valueOf(server().users.get("10004").getIntValue("stars")),
                ((TextView) a.findViewById(R.id.TextView_Count)).getText().toString());
    }

    @Test
    public void aPullAfterTheBalanceWasRefusedLoadsTheBalanceAndList() throws Exception {
        signIn("13800000004");
        JSONObject user;
        synchronized (server()) {
            // The removed record is kept so that it can be put back before the pull.
            user = server().users.remove("10004");
        }
        StarActivity a = Robolectric.buildActivity(StarActivity.class).setup().get();
        // With the user missing, the balance request fails and is reported as a toast.
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server()) {
            server().users.put("10004", user);
        }
        pullToRefresh(a.findViewById(R.id.SwipteRefreshLayout_Star));
        // The empty-list text proves that the list request also ran after the pull; the count
        // assertion covers the balance.
        waitFor(() -> visibleTexts(a).contains("暂无数据"));
        assertEquals(String.valueOf(user.getIntValue("stars")), ((TextView) a.findViewById(R.id.TextView_Count)).getText().toString());
    }
}
