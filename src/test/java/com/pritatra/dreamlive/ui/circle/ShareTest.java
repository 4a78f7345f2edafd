package com.pritatra.dreamlive.ui.circle;

import android.app.Dialog;
import android.content.Intent;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.circle.dialog.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Test
    public void articleIsSharedToQQ() {
        server();
        CircleDetailActivity detail = Robolectric.buildActivity(CircleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CircleDetailActivity.class).putExtra("article_id", "3001")).setup().get();
        waitFor(() -> visibleTexts(detail).contains("下周直播安排"));
        tap(detail.findViewById(R.id.ImageButton_More));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Share));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        tap(share.findViewById(R.id.ImageView_Share_QQ));
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isShowing());
    }
}
