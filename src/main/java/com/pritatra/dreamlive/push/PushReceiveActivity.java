/*
 * A transparent stop for tapped IM push notifications. On creation, or when reused through
 * onNewIntent, it checks for a data URI with the "rong" scheme. It reads the content, id and extra
 * query parameters, reports the push id through RongIMClient.recordNotificationEvent and finishes
 * itself. Intents with other data are left alone.
 */
package com.pritatra.dreamlive.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import io.rong.imlib.RongIMClient;

public class PushReceiveActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Both the null checks and the scheme check must pass, so only notification taps from the
        // IM client are handled.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            /**
             * push数据的获取
             * 1.获取push的消息内容
             */
            String pushContent = intent.getData().getQueryParameter("pushContent");
            /**
             * 2.获取push通知的id
             */
            String pushId = intent.getData().getQueryParameter("pushId");

            /**
             * 3.获取消息的附加信息
             */
            String extra = intent.getData().getQueryParameter("extra");

            // Only the push id is reported; the content and extra values are logged and nothing
            // else uses them.
            RongIMClient.recordNotificationEvent(pushId);

            Log.d("TestPushActivity", "--content:" + pushContent + "--id:" + pushId + "---extra:" + extra);
            finish();
        }
    }
}
