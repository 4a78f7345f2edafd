package com.pritatra.dreamlive.ui.account;

import android.app.Activity;
import android.content.Intent;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.push.GetuiPushReceiver;
import com.pritatra.dreamlive.server.DevServer;
import com.pritatra.dreamlive.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;

/**
 * The sign-in choice: going on as a guest, and the QQ, Weibo and WeChat sign-ins through their
 * stand-ins, each ending in the app's login and the push client id bound to the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private static final String CID = "getui-cid-account";
    private DevServer server;
    private AccountActivity account;

    @Before
    public void setUp() {
        server = server();
        // the push service hands the app its client id as Getui does
        new GetuiPushReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent().putExtra("action", 10002).putExtra("clientid", CID));
        // The receiver runs before the screen is built, so the client id is known by the time
        // sign-in binds it.
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    @Test
    public void guestGoesOnWithTheClientIdBoundToNoUser() {
        // The id is bound to someone first, so an empty binding afterwards shows the guest path
        // unbound it. The server's maps are always read and written under its lock here.
        synchronized (server) {
            server.clientIds.put(CID, "someone");
        }
        click(account, R.id.ImageView_Cancel);
        // The guest path binds an empty user id, not null; a null would throw in isEmpty().
        waitFor(() -> bound().isEmpty());
        assertTrue(account.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void qqSignInLogsIn() {
        UserInfo user = signInBy(R.id.ImageView_QQ_Login);
        assertTrue(user.getNickName().startsWith("QQ用户"));
    }

    @Test
    public void weiboSignInLogsIn() {
        UserInfo user = signInBy(R.id.ImageView_WB_Login);
        assertTrue(user.getNickName().startsWith("微博用户"));
    }

    @Test
    public void weChatSignInLogsInThroughItsEntryScreen() {
        click(account, R.id.ImageView_WX_Login);
        WXEntryActivity entry = next(WXEntryActivity.class);
        // WeChat goes through its entry screen, which closes itself and the account screen.
        waitFor(() -> entry.isFinishing() && account.isFinishing());
        assertEquals(account.getString(R.string.acc_login_success), ShadowToast.getTextOfLatestToast());
        UserInfo user = UserSession.getInstance().getUserInfo();
        assertTrue(user.getNickName().startsWith("微信用户"));
        // The binding is sent after the login shows, so it is waited for on its own.
        waitFor(() -> user.getUserId().equals(bound()));
    }

    /** Taps a sign-in button and waits until the login shows and the client id is bound to the user. */
    private UserInfo signInBy(int button) {
        click(account, button);
        waitFor(() -> account.isFinishing() && UserSession.getInstance().isLoggedIn());
        assertEquals(account.getString(R.string.acc_login_success), ShadowToast.getTextOfLatestToast());
        UserInfo user = UserSession.getInstance().getUserInfo();
        // Binding the client id comes after the login, so it needs its own wait.
        waitFor(() -> user.getUserId().equals(bound()));
        return user;
    }


    /**
     * Taps a view as a user would: the screens' click binding (xUtils) drops a tap that comes within
     * 300 ms of real time after the one before, so this waits that long since its last tap.
     */
    public static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * This read takes the server's lock, as every other access to its maps here does.
     */
    private String bound() {
        synchronized (server) {
            return server.clientIds.get(CID);
        }
    }
}
