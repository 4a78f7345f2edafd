/*
 * Handles broadcasts from the push SDK, chosen by the integer "action" extra. A payload broadcast
 * sends a receipt back through PushManager with the task and message ids. It then parses the
 * payload as PushInfo JSON and shows a system notification whose tap opens MainActivity carrying
 * the push content. A client-id broadcast stores the id in AccountPrefs. Other actions are
 * ignored.
 */
package com.pritatra.dreamlive.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.entity.push.PushContentInfo;
import com.pritatra.dreamlive.data.entity.push.PushInfo;
import com.pritatra.dreamlive.data.notice.AccountPrefs;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.util.Logger;

public class GetuiPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Logger.d("GetuiPushReceiver", "onReceive() action=" + bundle.getInt("action"));
        switch (bundle.getInt("action")) {
            //获取 payload 数据
            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                //第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                Logger.d("GetuiPushReceiver", "第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null) {
                    String data = new String(payload);
                    Logger.d("GetuiPushReceiver", "push data:\n" + data);
                    // A malformed payload is only logged and shows no notification, so the
                    // broadcast still completes.
                    try {
                        PushInfo pushInfo = JSON.parseObject(data, PushInfo.class);
                        showNotification(context, pushInfo.getTitle(), pushInfo.getDesc(), pushInfo.getContent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            //获取 ClientID(CID)
            case 10002:
                String cid = bundle.getString("clientid");
                Logger.d("GetuiPushReceiver", "getui cid = " + cid);
                AccountPrefs.setCid(context, cid);
                break;

            default:
                break;
        }
    }

    /**
     * Posts one notification whose tap starts MainActivity with the push content in the
     * "push_info" extra.
     */
    private void showNotification(Context context, String title, String text, PushContentInfo content) {
        NotificationManager notificaionManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long when = System.currentTimeMillis();
        Intent notificationIntent = new Intent();
        notificationIntent.setClass(context, MainActivity.class);
        notificationIntent.putExtra("push_info", content);
        // The flag is needed to start an activity from a receiver's context, which is not an
        // activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The hash of the current time string serves as both the notification id and the
        // PendingIntent request code, so each push gets its own notification and its own intent
        // extras. Two pushes in the same millisecond share an id, and the later one replaces the
        // earlier.
        int id = ("" + when).hashCode();
        PendingIntent pt = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(context);
        notiBuilder.setPriority(Notification.PRIORITY_MAX);
        notiBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notiBuilder.setContentTitle(title);
        notiBuilder.setContentText(text);
        notiBuilder.setAutoCancel(true);
        notiBuilder.setDefaults(Notification.DEFAULT_ALL);
        notiBuilder.setTicker(text);
        notiBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(text)
                .setSummaryText(context.getResources().getString(R.string.app_name)));
        notiBuilder.setContentIntent(pt);
        Notification notification = notiBuilder.build();
        notificaionManager.notify(id, notification);
    }
}
