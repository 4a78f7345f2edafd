/*
 * Exercises the launch path screen by screen in Robolectric. LaunchActivity leads to the guide on
 * a first run and to the main screen later, AdvActivity counts down over a cached or a given
 * advert, and MainActivity switches its tab pages. Navigation is read from the application's queue
 * of started intents, through next(...) for a built activity or nextStarted for the bare intent. A
 * read removes the intent from that queue, so the order of reads must follow the order in which
 * the app starts screens. The advert tests build AdvInfo objects directly and pass them under the
 * AdInfo extra.
 */
package com.pritatra.dreamlive.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.pritatra.dreamlive.data.file.AdvCache;
import com.pritatra.dreamlive.data.notice.CommonPrefs;
import com.pritatra.dreamlive.ui.live.LiveVideoPlayActivity;
import com.pritatra.dreamlive.ui.publish.PublishMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start as a user sees it: splash, guide, launch advert, the main screen and its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * As the tests use it, opentype 2 with a room id as link leads to the live room when tapped,
     * and isjump 1 allows skipping while 0 forbids it.
     */
    private static AdvInfo advert(int opentype, String link, int isjump) {
        AdvInfo ad = new AdvInfo();
        ad.setOpentype(opentype);
        ad.setLinkurl(link);
        ad.setIsjump(isjump);
        return ad;
    }

    private static AdvActivity showAdvert(AdvInfo ad) {
        return Robolectric.buildActivity(AdvActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdvActivity.class).putExtra("AdInfo", ad)).setup().get();
    }

    /**
     * Waits until an intent is queued, and removes the one it returns.
     */
    private static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheMainScreen() {
        server();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        WelcomeActivity welcome = next(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.ViewPager_Welcome);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages, so the indicator must read 4 / 4 before the enter
        // button is tapped.
        pager.setCurrentItem(3);
        waitFor(() -> visibleTexts(welcome).contains("4 / 4"));
        tap(welcome.findViewById(R.id.Button_Enter));
        MainActivity main = next(MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertTrue(visibleTexts(main).containsAll(Arrays.asList("直播", "节目", "圈子", "我的", "发布")));
    }

    /** A later run without an advert opens the main screen, which caches the server's launch advert for the run after. */
    @Test
    public void laterRunsOpenTheMainScreenThenTheAdvertItCached() {
        server();
        // With the first-open flag cleared the guide is skipped, and LaunchActivity goes straight
        // to MainActivity.
        CommonPrefs.setFirstOpen(RuntimeEnvironment.getApplication(), false);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        next(MainActivity.class);
        // The info is stored before the local file path, so the wait needs both before the file's
        // size is checked. A new AdvCache is made for each read.
        waitFor(() -> new AdvCache(RuntimeEnvironment.getApplication()).loadAdvInfo() != null && new AdvCache(RuntimeEnvironment.getApplication()).loadAdvInfo().getLocalPath() != null);
        assertTrue(new File(new AdvCache(RuntimeEnvironment.getApplication()).loadAdvInfo().getLocalPath()).length() > 0);

        // The second launch finds the cached advert, so AdvActivity opens, and its skip label
        // starts at 3 and then counts down to 2.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AdvActivity adv = next(AdvActivity.class);
        assertEquals("跳过 3", ((TextView) adv.findViewById(R.id.tv_skip)).getText().toString());
        waitFor(() -> "跳过 2".equals(((TextView) adv.findViewById(R.id.tv_skip)).getText().toString()));
        next(MainActivity.class);
        assertTrue(adv.isFinishing());
    }

    /** Without leave to skip, a tap on the count does nothing and the advert runs to its end. */
    @Test
    public void advertSkipsOnlyWhenAllowed() {
        AdvActivity fixed = showAdvert(advert(2, "1001", 0));
        TextView count = (TextView) fixed.findViewById(R.id.tv_skip);
        // With isjump 0 the label shows the bare count, without the skip prefix the cached advert
        // shows.
        assertEquals("3", count.getText().toString());
        tap(count);
        assertFalse(fixed.isFinishing());
        // nextStarted waits for the count to run out, and the advert finishes only once
        // MainActivity has been started.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(fixed.isFinishing());

        AdvActivity skippable = showAdvert(advert(2, "1001", 1));
        tap(skippable.findViewById(R.id.tv_skip));
        assertTrue(skippable.isFinishing());
        // A permitted skip starts MainActivity at once, so the intent is already queued and is
        // read without waiting.
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tapped advert opens its target with the main screen beneath it, since nothing else lies there. */
    @Test
    public void advertTapOpensItsTargetOverTheMainScreen() {
        AdvActivity adv = showAdvert(advert(2, "1001", 0));
        tap(adv.findViewById(R.id.iv_ad));
        // The room comes first in the queue and MainActivity second, so the two reads must run in
        // that order.
        Intent room = nextStarted();
        assertEquals(LiveVideoPlayActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1001", room.getStringExtra("room_id"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(adv.isFinishing());
    }

    /** An advert recreated mid-count (a rotation, say) opens the main screen once, not once for each copy. */
    @Test
    public void recreatedAdvertOpensTheMainScreenOnce() {
        Robolectric.buildActivity(AdvActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdvActivity.class)
                .putExtra("AdInfo", advert(2, "1001", 0))).setup().recreate();
        // Four seconds of main-looper time lets the three-step count run out for the recreated
        // advert. The queue must then hold exactly one MainActivity intent, and the next read must
        // find nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mainScreenTabsAndReleaseOpenTheirPages() {
        server();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> visibleTexts(main).contains("昨晚的演唱会"));
        tap(main.findViewById(R.id.BottomTab_Main_Live));
        // Each wait needs the new tab's text to be present and the old tab's text to be gone, so a
        // page that shows without replacing the previous one fails.
        waitFor(() -> visibleTexts(main).contains("点歌时间") && !visibleTexts(main).contains("昨晚的演唱会"));
        tap(main.findViewById(R.id.BottomTab_Main_Circle));
        waitFor(() -> visibleTexts(main).contains("下周直播安排") && !visibleTexts(main).contains("点歌时间"));
        tap(main.findViewById(R.id.BottomTab_Main_Mine));
        waitFor(() -> visibleTexts(main).contains("我的消息") && !visibleTexts(main).contains("下周直播安排"));
        tap(main.findViewById(R.id.BottomTab_Main_Vod));
        waitFor(() -> visibleTexts(main).contains("昨晚的演唱会") && !visibleTexts(main).contains("我的消息"));
        tap(main.findViewById(R.id.Button_Main_Tab_Release));
        // The release button adds a fifth fragment, and index 4 is taken as the publish fragment,
        // whose dialog must be showing.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() == 5);
        PublishMainFragment publish = (PublishMainFragment) main.getSupportFragmentManager().getFragments().get(4);
        assertTrue(publish.getDialog().isShowing());
        assertEquals("发表话题", ((TextView) publish.getView().findViewById(R.id.TextView_Publish_Article)).getText().toString());
    }
}
