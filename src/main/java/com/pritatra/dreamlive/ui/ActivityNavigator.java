/*
 * Static helpers that build an explicit Intent for one of the app's screens and start it from the
 * given Context. Each screen's arguments go into extras under fixed string keys, and the receiving
 * screen has to read them back under the same names. No state is kept between calls, and each
 * method creates a fresh Intent. Most methods open a single screen. handleAdvClick instead maps an
 * advert's open type onto the live-room, media, article or web-page helpers and reports whether it
 * recognised the type.
 */
package com.pritatra.dreamlive.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pritatra.dreamlive.data.entity.circle.ArticleCommentInfo;
import com.pritatra.dreamlive.data.entity.circle.CommentReplyInfo;
import com.pritatra.dreamlive.data.entity.common.AdvInfo;
import com.pritatra.dreamlive.data.entity.common.PhotoPagerInfo;
import com.pritatra.dreamlive.data.entity.live.LiveHistoryInfo;
import com.pritatra.dreamlive.data.entity.live.LiveModuleInfo;
import com.pritatra.dreamlive.data.entity.live.StartLiveInfo;
import com.pritatra.dreamlive.ui.account.AccountActivity;
import com.pritatra.dreamlive.ui.account.ForgetPwdActivity;
import com.pritatra.dreamlive.ui.account.LoginActivity;
import com.pritatra.dreamlive.ui.account.RecommendAnchorActivity;
import com.pritatra.dreamlive.ui.account.RegisterActivity;
import com.pritatra.dreamlive.ui.circle.CircleCommentDetailActivity;
import com.pritatra.dreamlive.ui.circle.CircleCommentEditActivity;
import com.pritatra.dreamlive.ui.circle.CircleDetailActivity;
import com.pritatra.dreamlive.ui.circle.CircleModuleActivity;
import com.pritatra.dreamlive.ui.circle.CollectCircleActivity;
import com.pritatra.dreamlive.ui.circle.PhotoPagerActivity;
import com.pritatra.dreamlive.ui.circle.RankListActivity;
import com.pritatra.dreamlive.ui.circle.SelectAttentActivity;
import com.pritatra.dreamlive.ui.h5.BaseH5Activity;
import com.pritatra.dreamlive.ui.live.LiveVideoPlayActivity;
import com.pritatra.dreamlive.ui.live.search.LiveSearchActivity;
import com.pritatra.dreamlive.ui.mine.AboutUsActivity;
import com.pritatra.dreamlive.ui.mine.AppealActivity;
import com.pritatra.dreamlive.ui.mine.AttentionActivity;
import com.pritatra.dreamlive.ui.mine.EditAnnounceActivity;
import com.pritatra.dreamlive.ui.mine.EditShowActivity;
import com.pritatra.dreamlive.ui.mine.FansActivity;
import com.pritatra.dreamlive.ui.mine.FeedbackActivity;
import com.pritatra.dreamlive.ui.mine.InviteFriendActivity;
import com.pritatra.dreamlive.ui.mine.NoticeActivity;
import com.pritatra.dreamlive.ui.mine.SettingActivity;
import com.pritatra.dreamlive.ui.mine.StarActivity;
import com.pritatra.dreamlive.ui.mine.UserInfoActivity;
import com.pritatra.dreamlive.ui.mine.UserInfoEditActivity;
import com.pritatra.dreamlive.ui.publish.AddArticleActivity;
import com.pritatra.dreamlive.ui.publish.LiveBroadcastActivity;
import com.pritatra.dreamlive.ui.publish.LiveInfoFillInActivity;
import com.pritatra.dreamlive.ui.publish.apply.PlayLocalVideoFragment;
import com.pritatra.dreamlive.ui.publish.apply.RecordVideoActivity;
import com.pritatra.dreamlive.ui.vod.VodListActivity;
import com.pritatra.dreamlive.util.StringUtil;

public class ActivityNavigator {

    public static void startLaunchActivity(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        context.startActivity(intent);
    }

    public static void startWelcomeActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void startAccountActivity(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the account screen be started from a Context that is not an
     * Activity, where Android requires that flag. setFlags replaces any flags already on the
     * Intent rather than adding to them.
     */
    public static void startAccountActivityNewTask(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public static void startRegisterActivity(Context context) {
        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
    }

    public static void startRecommendAnchorActivity(Context context) {
        Intent intent = new Intent(context, RecommendAnchorActivity.class);
        context.startActivity(intent);
    }

    public static void startForgetPwdActivity(Context context) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(intent);
    }

    public static void startLiveSearchActivity(Context context) {
        Intent intent = new Intent(context, LiveSearchActivity.class);
        context.startActivity(intent);
    }

    public static void startRecordVideoActivity(Context context) {
        Intent intent = new Intent(context, RecordVideoActivity.class);
        context.startActivity(intent);
    }

    public static void startLocalVideoPlay(Context context, String path) {
        // The video screen is not named directly. FragmentHolderActivity receives the fragment
        // class under "fragment_type" and its arguments under "fragment_data". The video path is
        // nested inside that Bundle as "path" rather than being a top-level extra.
        Intent intent = new Intent(context, FragmentHolderActivity.class);
        intent.putExtra("fragment_type", PlayLocalVideoFragment.class);
        Bundle data = new Bundle();
        data.putString("path", path);
        intent.putExtra("fragment_data", data);
        context.startActivity(intent);
    }

    public static void startLiveInfoFillIn(Context context) {
        context.startActivity(new Intent(context, LiveInfoFillInActivity.class));
    }

    public static void startLiveBroadcast(Context context, StartLiveInfo info) {
        Intent intent = new Intent(context, LiveBroadcastActivity.class);
        intent.putExtra("start_live", info);
        context.startActivity(intent);
    }

    public static void startRankList(Context context) {
        context.startActivity(new Intent(context, RankListActivity.class));
    }

    public static void startCircleModule(Context context, String id) {
        Intent intent = new Intent(context, CircleModuleActivity.class);
        intent.putExtra("module_id", id);
        context.startActivity(intent);
    }

    /**
     * handleAdvClick also reaches this method for open type 4, passing the advert's link string as
     * the article id.
     */
    public static void startCircleDetail(Context context, String id) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        intent.putExtra("article_id", id);
        context.startActivity(intent);
    }

    public static void startCircleCommentDetail(Context context, ArticleCommentInfo info) {
        Intent intent = new Intent(context, CircleCommentDetailActivity.class);
        intent.putExtra("comment_info", info);
        context.startActivity(intent);
    }

    public static void startCollectCircle(Context context) {
        context.startActivity(new Intent(context, CollectCircleActivity.class));
    }

    public static void startCircleCommentEdit(Context context, CommentReplyInfo replyInfo) {
        Intent intent = new Intent(context, CircleCommentEditActivity.class);
        intent.putExtra("reply_info", replyInfo);
        context.startActivity(intent);
    }

    /**
     * This method takes an Activity rather than a Context because only an Activity can receive a
     * result. The selection comes back through that activity's onActivityResult, tagged with the
     * same requestCode.
     */
    public static void startSelectAttentForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SelectAttentActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startPhotoPager(Context context, PhotoPagerInfo pagerInfo, int index) {
        Intent intent = new Intent(context, PhotoPagerActivity.class);
        intent.putExtra("pager_info", pagerInfo);
        // The index travels as its own int extra beside the pager info instead of inside it.
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    /**
     * handleAdvClick calls this with an empty title. fromLaunch goes in as "from_launch" so the
     * web screen can tell that it was opened from the launch advert.
     */
    public static void startBaseH5(Context context, String title, String url, boolean fromLaunch) {
        Intent intent = new Intent(context, BaseH5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("from_launch", fromLaunch);
        context.startActivity(intent);
    }

    public static void startNotice(Context context) {
        context.startActivity(new Intent(context, NoticeActivity.class));
    }

    public static void startSetting(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    public static void startAboutUs(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    public static void startFeedback(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    public static void startAppeal(Context context) {
        context.startActivity(new Intent(context, AppealActivity.class));
    }

    public static void startInviteFriend(Context context) {
        context.startActivity(new Intent(context, InviteFriendActivity.class));
    }

    public static void startFans(Context context, String userId, boolean isCircle) {
        Intent intent = new Intent(context, FansActivity.class);
        // isCircle is stored as a boolean under the key "title_type". startAttention uses the same
        // two keys, so both screens read the same pair.
        intent.putExtra("title_type", isCircle);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    public static void startAttention(Context context, String userId, boolean isCircle) {
        Intent intent = new Intent(context, AttentionActivity.class);
        intent.putExtra("title_type", isCircle);
        intent.putExtra("user_id", userId);
        context.startActivity(intent);
    }

    public static void startUserInfoEdit(Context context) {
        context.startActivity(new Intent(context, UserInfoEditActivity.class));
    }

    /**
     * UserInfoActivity runs in one of two modes, chosen by the int "type" extra. This method and
     * startUserInfoByNickName differ only in that value and in which key carries the lookup
     * string.
     */
    public static void startUserInfoById(Context context, String userId) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("user_id", userId);
        // 1: look the user up by id
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    public static void startUserInfoByNickName(Context context, String nickName) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        intent.putExtra("nick_name", nickName);
        // 2: look the user up by nick name
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    public static void startStar(Context context) {
        context.startActivity(new Intent(context, StarActivity.class));
    }

    public static void startEditAnnounce(Context context, String title, String announce) {
        Intent intent = new Intent(context, EditAnnounceActivity.class);
        // The "title" extra is left out when title is null or empty, so the receiver then finds no
        // title at all. "announce" is always put, even when it is null.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        intent.putExtra("announce", announce);
        context.startActivity(intent);
    }

    public static void startEditShow(Context context, LiveHistoryInfo historyInfo) {
        Intent intent = new Intent(context, EditShowActivity.class);
        // The history entry goes in under the generic key "data".
        intent.putExtra("data", historyInfo);
        context.startActivity(intent);
    }

    /**
     * Live rooms and recorded media share LiveVideoPlayActivity. "is_live" is true here together
     * with "room_id", and false in startMediaPlay together with "media_id". That flag tells the
     * player which id extra is set.
     */
    public static void startLiveRoom(Context context, String roomId) {
        Intent intent = new Intent(context, LiveVideoPlayActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("is_live", true);
        context.startActivity(intent);
    }

    public static void startMediaPlay(Context context, String mediaId) {
        Intent intent = new Intent(context, LiveVideoPlayActivity.class);
        intent.putExtra("media_id", mediaId);
        intent.putExtra("is_live", false);
        context.startActivity(intent);
    }

    public static void startAddArticle(Context context, String moduleId) {
        Intent intent = new Intent(context, AddArticleActivity.class);
        // The extra is skipped when StringUtil.isEmpty reports the id as empty, so the add-article
        // screen then opens with no "module_id" extra.
        if (!StringUtil.isEmpty(moduleId)) {
            intent.putExtra("module_id", moduleId);
        }
        context.startActivity(intent);
    }

    // Open type 1: web page, 2: live room, 3: recorded media, 4: circle article
    public static boolean handleAdvClick(Context context, AdvInfo advInfo, boolean fromLaunch) {
        // The advert's link string is read as a URL, room id, media id or article id depending on
        // the type. advInfo is dereferenced straight away, so it must not be null. Example: type
        // 3, fromLaunch true and link "m42" start MainActivity and then the player with media id
        // "m42", and the method returns true. Type 1 with fromLaunch true starts only the web
        // page.
        int opentype = advInfo.getOpentype();
        boolean processed = false;
        if (!StringUtil.isEmpty(advInfo.getLinkurl())) {
            // From the launch advert nothing lies below the target, so the main screen goes under
            // it first; the web page (type 1) opens the main screen itself when it closes.
            if (fromLaunch && opentype >= 2 && opentype <= 4) {
                startMainActivity(context);
            }
            if (opentype == 1) {
                processed = true;
                startBaseH5(context, "", advInfo.getLinkurl(), fromLaunch);
            } else if (opentype == 2) {
                processed = true;
                startLiveRoom(context, advInfo.getLinkurl());
            } else if (opentype == 3) {
                processed = true;
                startMediaPlay(context, advInfo.getLinkurl());
            } else if (opentype == 4) {
                processed = true;
                startCircleDetail(context, advInfo.getLinkurl());
            }
        }
        // processed is set only inside a matching branch. An empty link, or a type outside 1 to 4,
        // returns false without starting any screen.
        return processed;
    }

    public static void startVodList(Context context, LiveModuleInfo moduleInfo) {
        Intent intent = new Intent(context, VodListActivity.class);
        // The whole module object travels as the "module" extra; no id is pulled out of it.
        intent.putExtra("module", moduleInfo);
        context.startActivity(intent);
    }

}
