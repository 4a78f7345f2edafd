/*
 * Tests the settings screen. It checks the cache size shown, clearing the cache, and a second
 * clear with nothing left. It also checks that the rating row starts a market link for this
 * package, and that each remaining row opens its screen.
 */
package com.pritatra.dreamlive.ui.mine;

import android.app.Activity;
import android.content.Intent;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.ui.circle.CollectCircleActivity;
import com.pritatra.dreamlive.util.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static com.pritatra.dreamlive.AppTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearCacheRateTheAppAndTheRowsToOtherScreens() throws Exception {
        signIn("13800000004");
        File cached = new File(StorageUtil.getStorageDir(RuntimeEnvironment.getApplication(), StoragePaths.IMAGE_DIR), "cached.jpg");
        // 1572864 bytes is 1.5 × 1024 × 1024, so the expected "1.50M" treats a megabyte as 1024 ×
        // 1024 bytes, printed with two decimals.
        Files.write(cached.toPath(), new byte[1572864]);
        // The file is written before the activity is built, so the size is there when the screen
        // first shows it.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertTrue(visibleTexts(a).contains("1.50M"));
        tap(a.findViewById(R.id.Option_Clear_Cache));
        // Asserted right after the tap with no wait, so clearing and its toast happen on the spot.
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
        assertTrue(visibleTexts(a).contains("0.00M"));
        tap(a.findViewById(R.id.Option_Clear_Cache));
        // With the folder already empty, the same row must give a different toast.
        assertEquals("没有可清除的缓存", ShadowToast.getTextOfLatestToast());

        tap(a.findViewById(R.id.Option_Give_Score));
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The rating row must open a market uri naming this package.
        assertEquals("market://details?id=" + a.getPackageName(), market.getDataString());
        // rows and screens are paired by index, so adding a row means adding its screen at the
        // same position.
        int[] rows = {R.id.Option_Invite_Friend, R.id.Option_About_Us, R.id.Option_Feedback, R.id.Option_Appeal, R.id.Option_Collect};
        Class<?>[] screens = {InviteFriendActivity.class, AboutUsActivity.class, FeedbackActivity.class, AppealActivity.class, CollectCircleActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(a.findViewById(rows[i]));
            next(screens[i].asSubclass(Activity.class));
        }
    }
}
