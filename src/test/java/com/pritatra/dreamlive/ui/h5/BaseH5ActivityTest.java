/*
 * Robolectric test that drives an advert through to its in-app web page. It builds AdvActivity
 * with an AdvInfo extra and taps the advert image. It then checks the WebView's last loaded URL,
 * the toolbar title taken from the chrome client's title callback, and which screen follows back.
 */
package com.pritatra.dreamlive.ui.h5;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.pritatra.dreamlive.ui.AdvActivity;
import com.pritatra.dreamlive.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseH5ActivityTest {
    /** A web page advert opens in the app under the page's own title; leaving it opens the main screen. */
    @Test
    public void advertWebPageOpensInTheAppThenTheMainScreen() {
        server();
        AdvInfo ad = new AdvInfo();
        // With open type 1, the tap is expected to start BaseH5Activity for the link URL, as the
        // next call requires.
        ad.setOpentype(1);
        ad.setLinkurl("https://www.example.com/event.html");
        tap(Robolectric.buildActivity(AdvActivity.class, new Intent(RuntimeEnvironment.getApplication(), AdvActivity.class).putExtra("AdInfo", ad))
                .setup().get().findViewById(R.id.iv_ad));
        BaseH5Activity page = next(BaseH5Activity.class);
        WebView web = (WebView) page.findViewById(R.id.WebView_H5);
        assertEquals("https://www.example.com/event.html", shadowOf(web).getLastLoadedUrl());
        // The Robolectric WebView loads no real page, so the test fires the title callback itself,
        // as a page would.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "周年活动");
        assertEquals("周年活动", ((Toolbar) page.findViewById(R.id.Toolbar)).getTitle().toString());
        page.onBackPressed();
        // Back must both finish the page and start MainActivity.
        assertTrue(page.isFinishing());
        next(MainActivity.class);
    }
}
