package com.pritatra.dreamlive;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galderel.http.HttpClient;
import com.pritatra.dreamlive.api.ApiRequests;
import com.pritatra.dreamlive.data.db.DbUtil;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.account.UserResponse;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.server.DevServer;
import com.squareup.okhttp.Interceptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: the server stand-in, a bounded wait that runs the main
 * looper, the next started screen and the texts a screen shows.
 */
public class AppTestSupport {

    /**
     * The Application of the last call; another one means a new test run.
     */
    private static Application app;

    /**
     * The server stand-in. Each test is a new run of the app (Robolectric makes a new Application),
     * so its first call starts the server again from the seed.
     */
    public static synchronized DevServer server() {
        // The first call in a test restarts the server; later calls in the same test only install
        // it.
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            return DevServer.restart();
        }
        return DevServer.install();
    }

    /**
     * Logs in as the stand-in's seeded user with that mobile (password 123456) and keeps the user
     * as LoginActivity does: in the database and the session.
     */
    public static UserInfo signIn(String mobile) {
        UserInfo user = member(mobile);
        DbUtil.saveUserInfo(user);
        UserSession.getInstance().setUserInfo(user);
        return user;
    }

    /**
     * The stand-in's seeded user with that mobile (password 123456), logged in on the server as
     * another device would: the app's session stays as it is.
     */
    public static UserInfo member(String mobile) {
        server();
        // A one-element array lets the callback hand its response to the wait below.
        Object[] reply = new Object[1];
        ApiRequests.mobileLogin(mobile, "123456", callback(reply));
        waitFor(() -> reply[0] != null);
        return ((UserResponse) reply[0]).getResult();
    }

    /**
     * Takes a picture for the screen as the camera (and the crop app, when the screen crops) would: taps the
     * view that offers the choice, picks the camera, and answers each of the requests with a picture in the
     * file it asks for.
     */
    public static void takePicture(Activity a, int viewId, int requests) throws Exception {
        // Granted up front, so no permission prompt comes between the tap and the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A camera the package manager can resolve ACTION_IMAGE_CAPTURE to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        tap(a.findViewById(viewId));
        // Item 0 of the chooser is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        for (int i = 0; i < requests; i++) {
            // Each request is the next activity started for result. For a cropping screen,
            // `requests` counts both the camera and the crop.
            Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
            Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xff336699);
            // Each request must carry EXTRA_OUTPUT as a file Uri. The 40×40 PNG is written to that
            // path.
            try (FileOutputStream out = new FileOutputStream(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The result intent is empty, so the screen finds the picture only in the output file.
            shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
        }
    }

    /** A callback for a call of the app's API that keeps its response, and fails the test on a failure. */
    public static <T> ResponseCallback<T> callback(Object[] reply) {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // Only the latest response is kept.
                reply[0] = response;
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                throw new AssertionError(msg);
            }
        };
    }

    /**
     * Runs the main looper (and its clock, in small steps) until the condition holds; fails after
     * twenty seconds of real time. A condition that throws (a view not there yet) is not met yet.
     */
    public static void waitFor(Callable<Boolean> condition) {
        // 20 s of wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        Exception last = null;
        while (System.currentTimeMillis() <= end) {
            // Advances the looper clock 50 ms and runs what falls due. A task posted 2 s ahead
            // runs after about 40 steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                // The real sleep lets HTTP threads move on. With it, 20 s covers at most 1000
                // steps, about 50 s of looper time.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The last exception from the condition is attached as the cause.
        throw new AssertionError("condition not met in time", last);
    }

    /**
     * Taps a view as a user does, at a person's pace: xUtils' @Event binding drops a click that
     * comes within 300 ms of real time after the one before, so its timer is let run out first.
     */
    public static void tap(View view) {
        // lastClickTime set to 0 puts the previous click far more than 300 ms back, so this click
        // is not dropped.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppTestSupport.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        view.performClick();
    }

    /**
     * Waits for the next activity the app starts and brings it up as Android would.
     */
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so it is kept in the array.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // A screen of another type fails at once instead of waiting for a later start.
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName() + ", not " + type.getName());
        }
        // Built with the started intent, so the screen sees its extras.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /**
     * The texts of the screen's visible text views, in layout order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit texts are TextViews and are collected too. Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** What a finger pulling the list down from its top ends in: the spinner, and the list's refresh listener. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // The private field must keep this name, or getDeclaredField throws NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) only shows the spinner and does not notify the listener, hence the
        // direct onRefresh below.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** An interceptor under which the calls whose address holds the given part fail as off the network. */
    public static Interceptor unreachable(String part) {
        return chain -> {
            // Any substring of the full address matches: host, path or query.
            if (chain.request().urlString().contains(part)) {
                // An IOException from an interceptor fails the call as a network failure would.
                throw new IOException("unreachable");
            }
            return chain.proceed(chain.request());
        };
    }

    /**
     * Waits, without running the main looper, until each call of the app's HTTP client has been
     * answered or dropped, so their replies queue up together; fails after twenty seconds.
     */
    public static void answered() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The main looper is not run here, so replies are not delivered yet. They land together at
        // the next looper run.
        while (HttpClient.getClient().getDispatcher().getRunningCallCount() > 0) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("calls still running");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the app until no call is running and nothing is due on the main looper: every reply has landed. */
    public static void settled() {
        // Both are checked after the same looper step, so a reply posted just as the last call
        // ended still runs.
        waitFor(() -> HttpClient.getClient().getDispatcher().getRunningCallCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
