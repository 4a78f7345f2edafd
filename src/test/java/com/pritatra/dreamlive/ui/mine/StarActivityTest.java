package com.pritatra.dreamlive.ui.mine;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        line.put("consumeTime", System.currentTimeMillis() - 60000);
        synchronized (server()) {
            server().ledger.add(line);
        }
        StarActivity a = Robolectric.buildActivity(StarActivity.class).setup().get();
        waitFor(() -> visibleTexts(a).contains("送给小鹿主播「鲜花」"));
        assertEquals(String.valueOf(server().users.get("10004").getIntValue("stars")),
                ((TextView) a.findViewById(R.id.TextView_Count)).getText().toString());
    }
}
