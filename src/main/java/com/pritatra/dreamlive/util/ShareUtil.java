/*
 * Sends a text share to QQ, QZone, WeChat chats, WeChat Moments or Weibo. Each call builds a fresh
 * SDK instance from the id constants. QQ and QZone use the same parameter bundle from qqParams and
 * the same kind of result listener. Both WeChat targets go through the private shareToWeChat with
 * a different scene. Only the QQ paths report an outcome here, through QQShareListener toasts. The
 * WeChat path first checks that the app is installed, while the Weibo path sends with no check or
 * callback.
 */
package com.pritatra.dreamlive.util;

import android.app.Activity;
import android.os.Bundle;

import com.pritatra.dreamlive.R;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares a title and a text through the QQ, WeChat and Weibo SDKs, with the app ids the login uses.
 */
public class ShareUtil {
    /**
     * Passed to the SDKs on every call; each must match the id registered with its platform for
     * the share to be accepted.
     */
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";

    public static void shareToQQ(Activity activity, String title, String content) {
        // A new Tencent instance is made for each share, and the listener keeps the activity for
        // its toasts.
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext())
                .shareToQQ(activity, qqParams(title, content), new QQShareListener(activity));
    }

    /**
     * QZone reads the same keys as a QQ share.
     */
    public static void shareToQZone(Activity activity, String title, String content) {
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext())
                .shareToQzone(activity, qqParams(title, content), new QQShareListener(activity));
    }

    public static void shareToWeChat(Activity activity, String title, String content) {
        // WXSceneSession sends to a chat that the user picks in WeChat.
        shareToWeChat(activity, title, content, SendMessageToWX.Req.WXSceneSession);
    }

    public static void shareToWeChatMoments(Activity activity, String content) {
        // Moments gets no title, so message.title is null and the description carries the text.
        shareToWeChat(activity, null, content, SendMessageToWX.Req.WXSceneTimeline);
    }

    public static void shareToWeibo(Activity activity, String title, String content) {
        IWeiboShareAPI api = WeiboShareSDK.createWeiboAPI(activity, WEIBO_APP_KEY);
        // registerApp runs before sendRequest so the Weibo client knows the app key for this
        // request.
        api.registerApp();
        // Text only: the message carries a textObject and no image or web page.
        TextObject text = new TextObject();
        text.title = title;
        text.text = content;
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.multiMessage = message;
        api.sendRequest(activity, request);
    }

    private static Bundle qqParams(String title, String content) {
        Bundle params = new Bundle();
        // TYPE_DEFAULT is the plain share type; title and summary become the heading and body.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, content);
        return params;
    }

    private static void shareToWeChat(Activity activity, String title, String content, int scene) {
        // true asks the SDK to check the app signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, WECHAT_APP_ID, true);
        // Without WeChat installed, the user gets a toast and no request is built.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(activity, R.string.wechat_not_installed);
            return;
        }
        // Registering before sendReq lets WeChat route the request back to this app.
        api.registerApp(WECHAT_APP_ID);
        WXTextObject text = new WXTextObject();
        text.text = content;
        // The content fills both the text object and the description.
        WXMediaMessage message = new WXMediaMessage(text);
        message.title = title;
        message.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        // The scene alone decides chat or Moments; the rest of the request is the same for both.
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * Tells the user how a QQ or QZone share ended; a cancelled share says nothing.
     */
    private static class QQShareListener implements IUiListener {
        private final Activity activity;

        QQShareListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onComplete(Object response) {
            ToastUtil.show(activity, R.string.share_success);
        }

        @Override
        public void onError(UiError uiError) {
            // The SDK's errorDetail fills the placeholder in share_failed.
            ToastUtil.show(activity, activity.getString(R.string.share_failed, uiError.errorDetail));
        }

        @Override
        public void onCancel() {
        }
    }
}
