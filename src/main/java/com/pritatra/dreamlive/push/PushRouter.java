/*
 * Maps push content to a screen. route() reads the open type and source id from PushContentInfo.
 * It starts the main screen on a set tab, a live room, a replay or an article detail. Unknown
 * types and null content do nothing. Every open method sets FLAG_ACTIVITY_NEW_TASK, so it also
 * works when given a context that is not an activity.
 */
package com.pritatra.dreamlive.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatra.dreamlive.data.entity.push.PushContentInfo;
import com.pritatra.dreamlive.data.event.UserUpdatedEvent;
import com.pritatra.dreamlive.ui.MainActivity;
import com.pritatra.dreamlive.ui.circle.CircleDetailActivity;
import com.pritatra.dreamlive.ui.live.LiveVideoPlayActivity;

import org.greenrobot.eventbus.EventBus;

public class PushRouter {
    /**
     * The source string is passed as the id to whichever screen the open type picks, so one field
     * serves as room, replay or article id.
     */
    public static void route(Activity activity, PushContentInfo pushInfo) {
        if (pushInfo == null) {
            return;
        }
        String openType = pushInfo.getOpenType();
        String sources = pushInfo.getSources();
        if ("2".equals(openType)) {
            //打开主页指定标签
            openMainTab(activity);
        } else if ("3".equals(openType)) {
            //打开直播间
            openLiveRoom(activity, sources);
        } else if ("4".equals(openType)) {
            //打开回放
            openLiveReplay(activity, sources);
        } else if ("5".equals(openType)) {
            //打开文章详情
            openCircleDetail(activity, sources);
        }
    }

    /**
     * Posts UserUpdatedEvent before starting MainActivity, so screens subscribed to it can refresh
     * before the tab switch.
     */
    public static void openMainTab(Context context) {
        EventBus.getDefault().post(new UserUpdatedEvent());
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("tab_id", 3);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * A live room gets its id as "room_id" with is_live true, while a replay below gets "media_id"
     * with is_live false, both in the same activity.
     */
    public static void openLiveRoom(Context context, String liveId) {
        Intent i = new Intent(context, LiveVideoPlayActivity.class);
        i.putExtra("room_id", liveId);
        i.putExtra("is_live", true);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void openLiveReplay(Context context, String liveId) {
        Intent i = new Intent(context, LiveVideoPlayActivity.class);
        i.putExtra("media_id", liveId);
        i.putExtra("is_live", false);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /**
     * The source id becomes the "article_id" extra.
     */
    public static void openCircleDetail(Context context, String articleId) {
        Intent i = new Intent(context, CircleDetailActivity.class);
        i.putExtra("article_id", articleId);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
