/*
 * A screen of five share targets that all send the same invitation through ShareUtil. The id of
 * the tapped view picks the target, and the toolbar's back arrow closes the screen.
 */
package com.pritatra.dreamlive.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.ShareUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * Invites friends by sharing the invitation text to QQ, QZone, WeChat, Moments or Weibo.
 */
@ContentView(R.layout.activity_invite_friend)
public class InviteFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Toolbar) findViewById(R.id.Toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Event({R.id.TextView_Invite_QQ, R.id.TextView_Invite_QZone, R.id.TextView_Invite_WeChat,
            R.id.TextView_Invite_Moments, R.id.TextView_Invite_Weibo})
    private void onClick(View v) {
        // Both strings are read from resources on every tap, so they follow the current locale.
        String title = getString(R.string.app_name);
        String content = getString(R.string.invite_content);
        if (v.getId() == R.id.TextView_Invite_QQ) {
            ShareUtil.shareToQQ(this, title, content);
        } else if (v.getId() == R.id.TextView_Invite_QZone) {
            ShareUtil.shareToQZone(this, title, content);
        } else if (v.getId() == R.id.TextView_Invite_WeChat) {
            ShareUtil.shareToWeChat(this, title, content);
        } else if (v.getId() == R.id.TextView_Invite_Moments) {
            // Moments gets only the invitation text, without the app name as a title.
            ShareUtil.shareToWeChatMoments(this, content);
        } else if (v.getId() == R.id.TextView_Invite_Weibo) {
            ShareUtil.shareToWeibo(this, title, content);
        }
    }
}
