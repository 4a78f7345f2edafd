package com.pritatra.dreamlive.global;

import com.pritatra.dreamlive.data.notice.CommonPrefs;
import com.pritatra.dreamlive.server.DevServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.RongHub;

import static com.pritatra.dreamlive.AppTestSupport.*;
import static org.junit.Assert.*;

/**
 * ChatManager as the live screens use it: a guest gets a RongCloud token from the server, connects,
 * joins the room and hears what another member says there.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {

    @Test
    public void guestConnectsJoinsTheRoomAndReceivesAMessage() {
        DevServer server = server();
        assertFalse(UserSession.getInstance().isLoggedIn());
        final boolean[] connected = new boolean[1];
        final List<String> heard = new ArrayList<>();
        ChatManager chat = new ChatManager(RuntimeEnvironment.getApplication());
        chat.setRoomId("chatroom-1001");
        chat.connect();
        chat.setStateListener(new ChatManager.ChatStateListener() {
            @Override
            public void onConnected() {
                connected[0] = true;
            }

            @Override
            public void onDisconnected() {
                connected[0] = false;
            }
        });
        chat.setMessageListener(heard::add);
        waitFor(() -> connected[0]);
        synchronized (server) {
            String guest = "guest_" + CommonPrefs.getUuid(RuntimeEnvironment.getApplication());
            assertNotNull(server.secrets.get(guest).getString("rongcloudToken"));
        }

        RongHub.postToChatRoom("chatroom-1001", "10001", "{\"type\":1,\"content\":\"大家好\"}");
        waitFor(() -> !heard.isEmpty());
        assertEquals("{\"type\":1,\"content\":\"大家好\"}", heard.get(0));
        chat.release();
    }
}
