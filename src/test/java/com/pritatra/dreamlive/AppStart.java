package com.pritatra.dreamlive;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.pritatra.dreamlive.ui.LaunchActivity;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.pritatra.dreamlive.AppTestSupport.*;

/**
 * Starts the app in Robolectric, the host: the server stand-in, BaseApplication and LaunchActivity
 * as Android creates them, the splash, the first-run guide, then prints the screen that shows and
 * its visible texts. Not a test (surefire's patterns skip it): `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        server();
        // setup() runs create, start and resume, as Android does for the first screen.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        WelcomeActivity welcome = next(WelcomeActivity.class);
        print(welcome);
        ((ViewPager) welcome.findViewById(R.id.ViewPager_Welcome)).setCurrentItem(3);
        waitFor(() -> welcome.findViewById(R.id.Button_Enter) != null && welcome.findViewById(R.id.Button_Enter).isShown());
        tap(welcome.findViewById(R.id.Button_Enter));
        MainActivity main = next(MainActivity.class);
        // A single 50 ms looper step lets work the main screen posted run before its texts are
        // read.
        waitFor(() -> true);
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("Showing " + activity.getClass().getSimpleName() + ": " + visibleTexts(activity));
    }
}
