/*
 * Robolectric tests of the upgrade prompt. offer() serves an APK from the dev server, sets its
 * version record to 9.0 and builds MainActivity, which opens UpdateActivity. An optional update
 * downloads the file and starts an install intent for it. A forced update keeps the screen up on
 * back and closes both screens when refused.
 */
package com.pritatra.dreamlive.ui.upgrade;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
    /**
     * Built with each test instance, and JUnit makes a new instance for every test.
     */
    private final DevServer server = server();
    /**
     * Set by offer() so the forced case can check that refusing finishes the main screen too.
     */
    private MainActivity main;

    /** Publishes a newer version on the server stand-in, which the main screen finds at its start. */
    private UpdateActivity offer(String mustUpdate, byte[] apk) {
        server.store("app-9.0.apk", apk, "application/vnd.android.package-archive");
        synchronized (server) {
            server.version.putAll(new JSONObject().fluentPut("version", "9.0").fluentPut("versionDesc", "修复问题")
                    .fluentPut("isMustUpdate", mustUpdate).fluentPut("fileUrl", "app-9.0.apk"));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return next(UpdateActivity.class);
    }

    @Test
    public void newVersionIsDownloadedAndInstalled() throws Exception {
        byte[] apk = "apk 9.0".getBytes();
        UpdateActivity update = offer("0", apk);
        assertTrue(visibleTexts(update).containsAll(Arrays.asList("修复问题", "立即更新", "以后再说")));
        assertTrue(visibleTexts(update).get(0).startsWith("发现新版本 9.0"));
        tap(update.findViewById(R.id.Button_Update_Now));
        Intent[] install = new Intent[1];
        // A one-element array lets the lambda hand out the intent it found; the download completes
        // later, so the install intent is polled for.
        waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        assertTrue(update.isFinishing());
    }

    /** A forced update can't be put off: back does nothing, and the other button leaves the app. */
    @Test
    public void forcedUpdateLeavesTheAppWhenRefused() {
        UpdateActivity update = offer("1", "apk".getBytes());
        update.onBackPressed();
        assertFalse(update.isFinishing());
        assertTrue(visibleTexts(update).contains("退出应用"));
        // With isMustUpdate "1" this button reads 退出应用, and tapping it ends the main screen as
        // well.
        tap(update.findViewById(R.id.Button_Update_Later));
        assertTrue(update.isFinishing() && main.isFinishing());
    }
}
