/*
 * Plays one broadcast in one of two modes chosen by the "is_live" extra: a live room found by
 * "room_id" or a recorded video found by "media_id". onCreate reads the ids, lays out the current
 * orientation and calls loadPlaySource. Its successful reply sets liveInfo or vodInfo and playUrl
 * before the pager and PLVideoView are built. A live room is then polled every 6 seconds until it
 * reports its end or a LiveFinishedEvent arrives, and either case shows the finish fragment once.
 * Player callbacks drive the loading and error views, and the lifecycle methods and
 * toggleOrientation pause, resume and relay out playback, danmaku, clock and gift animations.
 */
package com.pritatra.dreamlive.ui.live;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.data.event.LiveFinishedEvent;
import com.pritatra.dreamlive.data.event.Label;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.consume.DynamicInfo;
import com.pritatra.dreamlive.data.entity.consume.DynamicInfoResponse;
import com.pritatra.dreamlive.data.entity.live.VodDetailInfo;
import com.pritatra.dreamlive.data.entity.live.WatchLiveInfo;
import com.pritatra.dreamlive.data.entity.live.WatchLiveResponse;
import com.pritatra.dreamlive.data.entity.live.WatchVodResponse;
import com.pritatra.dreamlive.data.notice.CommonPrefs;
import com.pritatra.dreamlive.data.notice.VideoPrefs;
import com.pritatra.dreamlive.global.ScreenConfig;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.circle.dialog.MoreFunDialog;
import com.pritatra.dreamlive.ui.circle.dialog.ShareDialog;
import com.pritatra.dreamlive.ui.live.adapter.PlayPagerAdapter;
import com.pritatra.dreamlive.ui.live.play.DanmuController;
import com.pritatra.dreamlive.ui.live.play.EmojiPopupWindow;
import com.pritatra.dreamlive.ui.live.play.GiftAnimController;
import com.pritatra.dreamlive.ui.live.play.GiftDialog;
import com.pritatra.dreamlive.ui.live.play.LandscapeLayoutHelper;
import com.pritatra.dreamlive.ui.live.play.LandscapeOverlay;
import com.pritatra.dreamlive.ui.live.play.LiveVideoFinishFragment;
import com.pritatra.dreamlive.ui.live.play.ProgressController;
import com.pritatra.dreamlive.ui.live.play.RewardClockController;
import com.pritatra.dreamlive.ui.live.play.VideoGestureDetector;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ScreenBrightness;
import com.pritatra.dreamlive.util.ShareUtil;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.chat.ChatInputView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoView;

import master.flame.danmaku.ui.widget.DanmakuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 直播视频播放页
 */
@ContentView(R.layout.activity_live_video_play)
public class LiveVideoPlayActivity extends BaseActivity implements PLMediaPlayer.OnBufferingUpdateListener,
        PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnInfoListener,
        PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnVideoSizeChangedListener {

    private static final String TAG = "LiveVideoPlayActivity";

    @ViewInject(R.id.LinearLayout_Live_Tab) private LinearLayout liveTabLayout;
    @ViewInject(R.id.RelativeLayout_Video_Portrait_Control) private View portraitControl;
    @ViewInject(R.id.RelativeLayout_Video_Landscape_Control) private View landscapeControl;
    @ViewInject(R.id.aspect_layout) private RelativeLayout aspectLayout;
    @ViewInject(R.id.RadioGroup_Live_Tab) private RadioGroup liveTabGroup;
    @ViewInject(R.id.RadioButton_Live_Chat) private RadioButton chatRadio;
    @ViewInject(R.id.ViewPager_Live_Play) private ViewPager viewPager;
    @ViewInject(R.id.VideoView_Live) private PLVideoView videoView;
    @ViewInject(R.id.TextView_Video_Watcher) private TextView watcherText;
    @ViewInject(R.id.LinearLayout_Live_Loading) private View loadingView;
    @ViewInject(R.id.ImageView_Video_Pause) private ImageView pauseImage;
    @ViewInject(R.id.DanmakuView_Live) private DanmakuView danmakuView;
    @ViewInject(R.id.RelativeLayout_Danmu_Container) private RelativeLayout danmuContainer;
    @ViewInject(R.id.EditText_Video_Chat_Landscapte) private EditText landscapeChatInput;
    @ViewInject(R.id.RelativeLayout_Live_ErrorInfo) private View errorInfoView;
    @ViewInject(R.id.LinearLayout_Video_Progress) private View progressView;
    @ViewInject(R.id.LinearLayout_Video_Progress_Landscape) private View landscapeProgressView;
    @ViewInject(R.id.LinearLayout_Video_SendBarrage) private View barrageSendView;

    /**
     * Built in onCreate around landscapeControl before any request runs, so onBackPressed, the
     * click handlers and the API callbacks call it without a null check.
     */
    private LandscapeOverlay controlPanel;
    /**
     * Created in setupPlayer and consulted only by the video touch listener while in landscape;
     * for VOD it forwards gestures to vodProgressController.
     */
    private VideoGestureDetector gestureHandler;
    /**
     * Created and set up in onCreate, so it exists before either play source loads; for VOD it is
     * bound to vodInfo and the progress controller once playVod succeeds.
     */
    private DanmuController danmakuController;
    /**
     * Created only after a successful joinLive, so it stays null in VOD mode and every use checks
     * for null; onDestroy releases it and clears the field.
     */
    private RewardClockController clockController;
    private GiftAnimController giftAnimController;
    /**
     * Created only in VOD mode after playVod returns a non-empty playback URL; in live mode it
     * stays null.
     */
    private ProgressController vodProgressController;
    /**
     * Found by setupTouchEvent while it walks the video content tree; if that tree holds no
     * ChatInputView it stays null, and hideInputPanels then only closes the keyboard.
     */
    private ChatInputView chatInput;
    private GiftDialog giftDialog;
    private EmojiPopupWindow emojiPopup;

    private String roomId;
    private String mediaId;
    private WatchLiveInfo liveInfo;
    private VodDetailInfo vodInfo;
    private String playUrl;
    /**
     * Written by onPause from the VOD player and sought to in onResume; live mode never writes it,
     * so it stays 0 there.
     */
    private long playPosition = 0;
    /**
     * The user's play/pause choice, flipped only by togglePlayPause; it also selects the portrait
     * pause icon and the landscape panel state.
     */
    private boolean paused = false;
    /**
     * Flipped by the danmaku button; toggleOrientation passes it on so the danmaku layer keeps the
     * user's choice across orientation switches.
     */
    private boolean danmakuVisible = true;
    /**
     * Passed unchanged to setDisplayAspectRatio in setupPlayer; nothing in this class changes it.
     */
    private int aspectRatio = 2;
    /**
     * Defaults to true when the intent lacks "is_live"; after a restore the saved bundle value
     * replaces it.
     */
    private boolean isLive = true;
    /**
     * Guards showFinishFragment, so when a polling reply and a LiveFinishedEvent both ask for the
     * finish screen it still appears once.
     */
    private boolean finishShown = false;
    /**
     * At most one retry is pending: retryPlayback removes the previous runnable before posting a
     * new one, and onDestroy removes whatever is still queued.
     */
    private Runnable retryRunnable;
    /**
     * Last poll issued by refreshRunnable, kept so onPause can cancel it.
     */
    private BaseRequest refreshRequest;

    /**
     * Attached by setupTouchEvent to views outside the chat input and the video view. On each
     * finger lift it closes the keyboard and the emoji and gift panels. Returning false leaves the
     * touched view's own click handling intact.
     */
    private View.OnTouchListener contentTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Logger.d(TAG, "setup onTouchEvent.");

                hideInputPanels();
            }
            return false;
        }
    };

    /**
     * Posted with a 5000 ms delay by onCreate, adjustLayoutForOrientation and toggleControls, so
     * the portrait controls disappear about 5 seconds after being shown unless a tap cancels the
     * timer.
     */
    private Runnable hidePortraitControls = new Runnable() {
        @Override
        public void run() {
            portraitControl.setVisibility(View.GONE);
        }
    };

    /**
     * While the input method reports the landscape chat field as active, the controls stay up and
     * this check repeats every 5000 ms; otherwise they are hidden. Example: active at 5 s and 10
     * s, inactive at 15 s, so the controls hide at 15 s.
     */
    private Runnable hideLandscapeControls = new Runnable() {

        @Override
        public void run() {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive(landscapeChatInput)) {
                landscapeControl.postDelayed(hideLandscapeControls, 5000);
            } else {
                landscapeControl.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.d(TAG, "onCreate()");

        // Keeps the display awake while the screen is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Subscribes onEventLiveFinish; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        roomId = intent.getStringExtra("room_id");
        isLive = intent.getBooleanExtra("is_live", true);
        mediaId = intent.getStringExtra("media_id");
        // After recreation the saved bundle replaces the intent values, so the same room or video
        // is loaded again.
        if (savedInstanceState != null) {
            roomId = savedInstanceState.getString("room_id");
            isLive = savedInstanceState.getBoolean("is_live");
            mediaId = savedInstanceState.getString("media_id");
        }

        controlPanel = new LandscapeOverlay(this, landscapeControl);

        // Applied once here because onConfigurationChanged does not run for the starting
        // orientation; danmakuController and giftAnimController are still null at this point,
        // which the method's null checks allow.
        adjustLayoutForOrientation();

        danmakuController = new DanmuController(this, danmakuView);
        danmakuController.setup();
        // The portrait controls start visible and hide after 5000 ms unless the user taps.
        portraitControl.postDelayed(hidePortraitControls, 5000);

        // Nothing plays until this request succeeds; the pager and player are built in its
        // callback.
        loadPlaySource();
    }

    private void loadPlaySource() {
        // Also works logged out: userId and token then stay null and are sent as null.
        String userId = null;
        String token = null;
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (info != null) {
            userId = info.getUserId();
            token = info.getToken();
        }
        // The loading view stays up until onPrepared or the end of buffering hides it.
        loadingView.setVisibility(View.VISIBLE);
        if (isLive) {
            progressView.setVisibility(View.GONE);
            landscapeProgressView.setVisibility(View.GONE);

            // Joining sends the device uuid from CommonPrefs with the room id; onDestroy sends the
            // same values to leaveLive.
            LiveApi.joinLive(userId, token, CommonPrefs.getUuid(this), roomId, new ResponseCallback<WatchLiveResponse>() {

                @Override
                public void onFailure(ErrorType type, String message) {
                    ToastUtil.show(LiveVideoPlayActivity.this, R.string.network_err_info);

                    errorInfoView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess(WatchLiveResponse response) {
                    // A reply counts as success only when it is flagged successful and carries a
                    // result. Any other reply shows the server message and the retry view and
                    // leaves liveInfo null, so the retry button repeats this request.
                    if (response.isSuccessfull() && response.getResult() != null) {
                        Logger.d(TAG, response.getResult().toString());

                        liveInfo = response.getResult();
                        playUrl = liveInfo.getRtmp();
                        // The watcher text is the count followed by the R.string.ren suffix; for
                        // example, a count of 25 gives "25" plus that suffix. refreshRunnable
                        // rewrites it the same way.
                        watcherText.setText(liveInfo.getCount() + getString(R.string.ren));
                        controlPanel.bindLiveInfo(liveInfo);

                        clockController = new RewardClockController(LiveVideoPlayActivity.this, findViewById(R.id.RelativeLayout_Video_Clock));

                        // The pager comes before the player: setupPager reads liveInfo and
                        // setupPlayer reads playUrl, and both were set just above.
                        setupPager();
                        setupPlayer();
                        // A delay of 0 runs the first poll on the next main-loop pass; after that
                        // the runnable reschedules itself.
                        portraitControl.postDelayed(refreshRunnable, 0);

                        // The gift overlay stub is inflated only after success. The retry button
                        // calls loadPlaySource only while liveInfo is still null, so this
                        // inflation happens at most once.
                        View giftView = ((ViewStub) findViewById(R.id.ViewStub_Gift_Anim_Landscape)).inflate();
                        giftAnimController = new GiftAnimController(getApplicationContext(),
                                giftView.findViewById(R.id.Layout_Gift_Anim1), giftView.findViewById(R.id.Layout_Gift_Anim2));
                        // Hidden whatever the current orientation; only adjustLayoutForOrientation
                        // shows it, on entering landscape.
                        giftAnimController.hide();
                    } else {
                        ToastUtil.show(LiveVideoPlayActivity.this, response.getMsg());

                        errorInfoView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // VOD mode shows both progress bars and the barrage send bar, hides the watcher count
            // and the rank tab, and relabels the chat tab as comments.
            progressView.setVisibility(View.VISIBLE);
            landscapeProgressView.setVisibility(View.VISIBLE);

            watcherText.setVisibility(View.INVISIBLE);
            findViewById(R.id.RadioButton_Live_Rank).setVisibility(View.GONE);
            chatRadio.setText(R.string.comment);
            barrageSendView.setVisibility(View.VISIBLE);

            LiveApi.playVod(userId, token, mediaId, new ResponseCallback<WatchVodResponse>() {

                @Override
                public void onSuccess(WatchVodResponse response) {
                    if (response.isSuccessfull() && response.getResult() != null) {
                        vodInfo = response.getResult();
                        playUrl = vodInfo.getPlayback();

                        // With an empty playback URL none of the player setup below runs, and no
                        // error view is shown.
                        if (!TextUtils.isEmpty(playUrl)) {
                            controlPanel.bindVodInfo(vodInfo);

                            // The progress controller is created before setupPlayer, which hands
                            // it to the gesture detector, and before danmakuController.bind, which
                            // also takes it.
                            vodProgressController = new ProgressController(videoView, progressView, landscapeProgressView);
                            vodProgressController.start();
                            setupPager();
                            setupPlayer();
                            danmakuController.bind(vodInfo, vodProgressController);
                        }
                    } else {
                        ToastUtil.show(LiveVideoPlayActivity.this, response.getMsg());

                        errorInfoView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(ErrorType type, String message) {

                    ToastUtil.show(LiveVideoPlayActivity.this, R.string.network_err_info);

                    errorInfoView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected boolean shouldUseStatusBar() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG, "onConfigurationChanged()");

        // Reapplies the portrait or fullscreen layout whenever the orientation changes without
        // recreating the activity.
        adjustLayoutForOrientation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.d(TAG, "onSaveInstanceState()");

        // Same keys that onCreate reads back, so a recreated screen reloads the same room or
        // video.
        outState.putString("room_id", roomId);
        outState.putBoolean("is_live", isLive);
        outState.putString("media_id", mediaId);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay panel, then leaves landscape, and only in portrait
        // finishes the activity.
        if (controlPanel.hidePanelIfShown()) {
            return;
        }
        if (!isPortrait()) {
            toggleOrientation();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // VOD resumes from the position saved in onPause, also when the user had paused it, whose
        // pause state and icons then follow. Live playback is not restarted here, because a live
        // stream has no position to return to.
        if (!isLive) {
            videoView.seekTo(playPosition);
            if (paused) {
                togglePlayPause();
            } else if (!videoView.isPlaying()) {
                videoView.start();
            }
        }

        if (danmakuController != null) {
            danmakuController.resume();
        }

        // Only a live room that has already joined polls. Removing the runnable first prevents two
        // polling chains when onResume runs while one is still queued.
        if (isLive && liveInfo != null) {
            portraitControl.removeCallbacks(refreshRunnable);
            portraitControl.postDelayed(refreshRunnable, 0);
        }

        if (clockController != null) {
            clockController.onResume();
        }

        if (giftAnimController != null) {
            giftAnimController.onResume();
        }
    }

    @Override
    public void onPause() {
        if (!isLive) {
            playPosition = videoView.getCurrentPosition();
            videoView.pause();
        }

        super.onPause();

        if (danmakuController != null) {
            danmakuController.pause();
        }

        // Stops the next scheduled poll; this does nothing when none is queued, as in VOD mode.
        portraitControl.removeCallbacks(refreshRunnable);
        // A poll still in flight is dropped too, so its reply cannot reschedule polling in the
        // background; onResume polls again.
        if (refreshRequest != null) {
            refreshRequest.cancel();
        }

        if (clockController != null) {
            clockController.onPause();
        }

        if (giftAnimController != null) {
            giftAnimController.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (danmakuController != null) {
            danmakuController.release();
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only live mode tells the server that the viewer left. The call passes no callback, so
        // its result is ignored, and the token is sent only when a user id exists.
        if (isLive) {
            String userId = null;
            String token = null;
            UserInfo info = UserSession.getInstance().getUserInfo();
            if (info != null) {
                userId = info.getUserId();
                token = userId != null ? info.getToken() : null;
            }
            LiveApi.leaveLive(userId, token, CommonPrefs.getUuid(this), roomId, null);
        } else if (vodProgressController != null) {
            vodProgressController.stop();
        }

        // Drops a pending retry before stopping playback, so the retry cannot set a new path on a
        // stopped view.
        videoView.removeCallbacks(retryRunnable);
        videoView.stopPlayback();

        if (clockController != null) {
            clockController.release();
            clockController = null;
        }

        if (giftAnimController != null) {
            giftAnimController.release();
        }
    }

    private void adjustLayoutForOrientation() {
        Logger.d(TAG, "screenWidth = " + getResources().getDisplayMetrics().widthPixels);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LandscapeLayoutHelper.setPortraitLayout(this, aspectLayout, liveTabLayout,
                    portraitControl, landscapeControl, videoView);

            // Every switch to portrait restarts the 5000 ms hide timer for the portrait controls.
            portraitControl.removeCallbacks(hidePortraitControls);
            portraitControl.postDelayed(hidePortraitControls, 5000);
            if (giftAnimController != null) {
                giftAnimController.hide();
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) danmuContainer.getLayoutParams();
            // The danmaku band is 200 units scaled by ScreenConfig.scale; for example, a scale of
            // 3.0 gives 600 px. In landscape it fills the parent instead.
            lp.height = (int) (200 * ScreenConfig.scale);
            danmuContainer.setLayoutParams(lp);
        } else {
            LandscapeLayoutHelper.setFullscreenLayout(aspectLayout, portraitControl, landscapeControl, videoView);
            // In VOD mode the danmaku is moved to the player's current position after the
            // relayout; live mode skips this.
            if (!isLive && danmakuController != null) {
                danmakuController.seekTo(videoView.getCurrentPosition());
            }
            if (giftAnimController != null) {
                giftAnimController.show();
            }

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) danmuContainer.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            danmuContainer.setLayoutParams(lp);
        }
    }

    private void setupPlayer() {
        // The player itself shows and hides loadingView while it buffers.
        videoView.setBufferingIndicator(loadingView);

        // Setup options
        AVOptions avOptions = new AVOptions();
        avOptions.setInteger("mediacodec", 0);
        Logger.info(TAG, "mIsLiveStream:" + isLive);
        // These four stream options are set only for live playback; VOD gets only the mediacodec
        // setting.
        if (isLive) {
            avOptions.setInteger("rtmp_buffer", 1000);
            avOptions.setInteger("get-av-frame-timeout", 10 * 1000);
            avOptions.setString("fflags", "nobuffer");
            avOptions.setInteger("live-streaming", 1);
        }
        videoView.setAVOptions(avOptions);

        videoView.setVideoPath(playUrl);
        // The activity implements all six player listeners, so the prepare, info, error and
        // completion events land in the methods below.
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnVideoSizeChangedListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setDisplayAspectRatio(aspectRatio);
        videoView.requestFocus();

        loadingView.setVisibility(View.VISIBLE);
        gestureHandler = new VideoGestureDetector(this);
        // Only VOD gives the detector a listener, the progress controller, so landscape gestures
        // reach it; in live mode the detector has no listener.
        if (!isLive) {
            gestureHandler.setGestureListener(vodProgressController);
        }

        // In landscape the gesture detector sees each event first, and a lift toggles the controls
        // only when the detector did not handle it; in portrait every lift toggles them. Returning
        // true claims the gesture, so the view keeps receiving the following move and up events.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!isPortrait()) {
                    if (!gestureHandler.onTouchEvent(event)) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            toggleControls();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    toggleControls();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideInputPanels();
                }
                return true;
            }
        });

        // A stored value of -1 falls back to the current brightness. The 0–255 value is scaled to
        // 0–1; for example, 128 becomes about 0.502.
        int brightness = VideoPrefs.getBrightness(this);
        ScreenBrightness.setBrightness(this,
                (brightness == -1 ? ScreenBrightness.fromContext(this).getBrightness() : brightness) / 255.0f);

        // Walks the video content tree once, after the player is set up, to attach
        // contentTouchListener.
        setupTouchEvent((ViewGroup) findViewById(R.id.RelativeLayout_Video_Content));
    }

    private void setupPager() {
        // Keeps up to three pages on each side alive, so switching among the tabs does not rebuild
        // their fragments.
        viewPager.setOffscreenPageLimit(3);
        PlayPagerAdapter adapter;
        if (isLive) {
            adapter = new PlayPagerAdapter(getSupportFragmentManager(), liveTabGroup, liveInfo);
        } else {
            adapter = new PlayPagerAdapter(getSupportFragmentManager(), liveTabGroup, vodInfo);
        }
        viewPager.setAdapter(adapter);
        // The adapter receives the RadioGroup and is also registered as the page-change listener,
        // so pages and tabs are wired through one object.
        viewPager.addOnPageChangeListener(adapter);
    }

    private void setupTouchEvent(View view) {
        // Recursion stops at the chat input and the video view, so neither they nor their children
        // get contentTouchListener; the video view keeps the listener from setupPlayer. If several
        // ChatInputViews exist, the last one visited is kept.
        if (view instanceof ChatInputView || view instanceof PLVideoView) { //如果是聊天界面，就不处理了
            if (view instanceof ChatInputView) {
                chatInput = (ChatInputView) view;
            }
            return;
        }

        // EditTexts get no listener, so tapping a text field does not close the keyboard that the
        // tap opens.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(contentTouchListener);
        }

        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; ++i) {
                setupTouchEvent(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void hideInputPanels() {
        // Closes the keyboard, then the emoji and gift panels of chatInput; a panel that is
        // already hidden is left untouched.
        AppUtils.hideKeyboard(this);

        if (chatInput != null) {
            if (chatInput.isEmojiShown()) {
                chatInput.setEmojiVisible(false);
            }
            if (chatInput.isGiftShown()) {
                chatInput.getGiftView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Tab indices 0, 1 and 2 must match the page order built by PlayPagerAdapter.
     */
    @Event(value = R.id.RadioGroup_Live_Tab, type = RadioGroup.OnCheckedChangeListener.class)
    private void onCheckedChangeListener(RadioGroup group, int checkedId) {
        // Only the chat page leaves the keyboard up; switching to either of the other two pages
        // hides it.
        if (checkedId == R.id.RadioButton_Live_Chat) {
            viewPager.setCurrentItem(0, true);
        } else if (checkedId == R.id.RadioButton_Live_Program) {
            viewPager.setCurrentItem(1, true);

            AppUtils.hideKeyboard(this);
        } else if (checkedId == R.id.RadioButton_Live_Rank) {
            viewPager.setCurrentItem(2, true);

            AppUtils.hideKeyboard(this);
        }
    }

    @Event({R.id.ImageView_Video_Share, R.id.ImageView_Video_Pause, R.id.ImageView_Video_Pause_Landscape,
            R.id.ImageView_Video_Expand, R.id.ImageView_Video_Collapse, R.id.ImageView_Video_Gift, R.id.ImageView_Video_Danmu,
            R.id.ImageView_Video_Setting, R.id.unused_event_0262, R.id.LinearLayout_Live_Loading, R.id.Button_Live_ClickRetry,
            R.id.Button_Video_Barrage_Send, R.id.ImageView_Video_Emoji_Danmu})
    private void onClick(View view) {
        if (view.getId() == R.id.ImageView_Video_Share) {
            showShareDialog();
        } else if (view.getId() == R.id.ImageView_Video_Pause) {
            togglePlayPause();
        } else if (view.getId() == R.id.ImageView_Video_Pause_Landscape) {
            togglePlayPause();
        } else if (view.getId() == R.id.ImageView_Video_Expand) {
            toggleOrientation();
        } else if (view.getId() == R.id.ImageView_Video_Collapse) {
            toggleOrientation();
        } else if (view.getId() == R.id.ImageView_Video_Gift) {
            // Gifts need a logged-in user; otherwise the account screen opens. The dialog is built
            // on first use and reused afterwards.
            if (UserSession.getInstance().isLoggedIn()) {
                if (giftDialog == null) {
                    giftDialog = new GiftDialog(this);
                }
                giftDialog.show();
            } else {
                ActivityNavigator.startAccountActivity(this);
            }
        } else if (view.getId() == R.id.ImageView_Video_Danmu) {
            // The flag, the landscape panel's button state and danmaku playback are flipped
            // together.
            danmakuVisible = !danmakuVisible;
            controlPanel.setDanmuOn(danmakuVisible);
            danmakuController.setPlaying(danmakuVisible);
        } else if (view.getId() == R.id.ImageView_Video_Setting) {
            // Opening the settings panel also flips the control overlay.
            controlPanel.showPanel();
            toggleControls();
        } else if (view.getId() == R.id.LinearLayout_Live_Loading) {
            toggleControls();
        } else if (view.getId() == R.id.Button_Live_ClickRetry) {
            errorInfoView.setVisibility(View.GONE);
            // With no play info yet the whole request is repeated; once info exists, only the
            // player is restarted on the known playUrl.
            if (vodInfo == null && liveInfo == null) { //还没有成功获取到视频地址
                loadPlaySource();
            } else {
                retryPlayback();
            }
        } else if (view.getId() == R.id.Button_Video_Barrage_Send) {
            // Non-empty text is posted on EventBus as a Label and the field is cleared; empty text
            // does nothing. A logged-out user is sent to the account screen, and the typed text
            // stays.
            if (UserSession.getInstance().isLoggedIn()) {
                EditText editText = (EditText) findViewById(R.id.EditText_Video_Barrage_Content);
                String content = editText.getText().toString();
                if (!StringUtil.isEmpty(content)) {
                    Label label = new Label();
                    label.name = content;
                    EventBus.getDefault().post(label);

                    editText.setText("");
                }
            } else {
                ActivityNavigator.startAccountActivity(this);
            }
        } else if (view.getId() == R.id.ImageView_Video_Emoji_Danmu) {
            // The emoji popup is built on first use, bound to the barrage field, and shown below
            // the send bar.
            if (emojiPopup == null) {
                emojiPopup = new EmojiPopupWindow(this, (EditText) findViewById(R.id.EditText_Video_Barrage_Content));
            }
            emojiPopup.showAsDropDown(barrageSendView);
        }
    }

    private void showShareDialog() {
        // The dialog offers share and report, which route to shareLive and showReportDialog.
        MoreFunDialog dialog = new MoreFunDialog(this);
        dialog.setListener(new MoreFunDialog.MoreFunListener() {
            @Override
            public void shareClick() {
                shareLive();
            }

            @Override
            public void reportClick() {
                showReportDialog();
            }
        });
        dialog.show();
    }

    private void shareLive() {
        String shareText = null;

        // Nothing is shared until the matching info has loaded. The text names the streamer's
        // nickname and differs between live and recorded videos.
        if (isLive) {
            if (liveInfo == null) {
                return;
            }
            shareText = String.format("%s正在晴空平台直播，不容错过，速来围观", liveInfo.getUser().getNickName());
        } else {
            if (vodInfo == null) {
                return;
            }
            shareText = String.format("%s在晴空平台的精彩直播，点击观看", vodInfo.getUser().getNickName());
        }

        // A final copy is needed because the anonymous listener captures it.
        final String finalShareText = shareText;

        ShareDialog dialog = new ShareDialog(this);
        dialog.setListener(new ShareDialog.ShareListener() {

            @Override
            public void shareQQClick() {
                ShareUtil.shareToQQ(LiveVideoPlayActivity.this, getString(R.string.app_name), finalShareText);
            }

            @Override
            public void shareQQCircleClick() {
                ShareUtil.shareToQZone(LiveVideoPlayActivity.this, getString(R.string.app_name), finalShareText);
            }

            @Override
            public void shareWXClick() {
                ShareUtil.shareToWeChat(LiveVideoPlayActivity.this, getString(R.string.app_name), finalShareText);
            }

            @Override
            public void shareWXCircleClick() {
                // The only share target called without the app name as a title.
                ShareUtil.shareToWeChatMoments(LiveVideoPlayActivity.this, finalShareText);
            }

            @Override
            public void shareWBClick() {
                ShareUtil.shareToWeibo(LiveVideoPlayActivity.this, getString(R.string.app_name), finalShareText);
            }
        });
        dialog.show();
    }

    private void showReportDialog() {
        int messageRes;
        // The message depends on the mode; the method returns silently while the matching info has
        // not loaded.
        if (isLive) {
            if (liveInfo == null) {
                return;
            }
            messageRes = R.string.report_live;
        } else {
            if (vodInfo == null) {
                return;
            }
            messageRes = R.string.report_vod;
        }

        DialogHelper.showTwoButtonDialog(this,
                messageRes, 0,
                R.string.ok,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Login is checked when OK is pressed, not when the dialog opens; a
                        // logged-out user goes to the account screen instead of reporting.
                        if (UserSession.getInstance().getUserInfo() == null) {
                            ActivityNavigator.startAccountActivity(LiveVideoPlayActivity.this);
                        } else {
                            if (isLive) {
                                reportLive();
                            } else {
                                reportVod();
                            }
                        }
                    }
                },
                R.string.cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }

    private void reportLive() {
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (info != null) {
            final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
            // Uses liveInfo's room id, which showReportDialog already checked for null. The
            // progress dialog closes on both success and failure, and a refused report shows the
            // server message.
            LiveApi.reportLive(info.getUserId(), info.getToken(), liveInfo.getRoomId(), new ResponseCallback<BaseHttpResponse>() {

                @Override
                public void onSuccess(BaseHttpResponse response) {
                    progressDialog.dismiss();

                    if (response.isSuccessfull()) {
                        ToastUtil.show(LiveVideoPlayActivity.this, R.string.data_submit_success);
                    } else {
                        ToastUtil.show(LiveVideoPlayActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String message) {
                    progressDialog.dismiss();

                    ToastUtil.show(LiveVideoPlayActivity.this, R.string.network_err_info);
                }
            });
        }
    }

    private void reportVod() {
        UserInfo info = UserSession.getInstance().getUserInfo();
        if (info != null) {
            final Dialog progressDialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);
            // Same flow as reportLive, keyed by vodInfo's media id.
            LiveApi.reportVod(info.getUserId(), info.getToken(), vodInfo.getMediaId(), new ResponseCallback<BaseHttpResponse>() {

                @Override
                public void onSuccess(BaseHttpResponse response) {
                    progressDialog.dismiss();

                    if (response.isSuccessfull()) {
                        ToastUtil.show(LiveVideoPlayActivity.this, R.string.data_submit_success);
                    } else {
                        ToastUtil.show(LiveVideoPlayActivity.this, response.getMsg());
                    }
                }

                @Override
                public void onFailure(ErrorType type, String message) {
                    progressDialog.dismiss();

                    ToastUtil.show(LiveVideoPlayActivity.this, R.string.network_err_info);

                }
            });
        }
    }

    private void toggleControls() {
        // Flips the controls of the current orientation. Showing them schedules a hide after 5000
        // ms, and hiding them cancels any pending hide. Example: a tap at 0 s shows them, and a
        // second tap at 2 s hides them and removes the 5 s task.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            boolean visible = portraitControl.getVisibility() == View.VISIBLE;
            portraitControl.setVisibility(visible ? View.GONE : View.VISIBLE);
            portraitControl.removeCallbacks(hidePortraitControls);
            if (!visible) {
                portraitControl.postDelayed(hidePortraitControls, 5000);
            }
        } else {
            boolean visible = landscapeControl.getVisibility() == View.VISIBLE;
            landscapeControl.setVisibility(visible ? View.GONE : View.VISIBLE);
            landscapeControl.removeCallbacks(hideLandscapeControls);
            if (!visible) {
                landscapeControl.postDelayed(hideLandscapeControls, 5000);
            }
        }
    }

    private void togglePlayPause() {
        // The paused flag drives both icons and the player. For VOD the danmaku pauses with the
        // video, and on resume it is moved to the current playback position.
        paused = !paused;
        pauseImage.setImageResource(paused ? R.drawable.slic_video_play_portrait : R.drawable.slic_video_pause_portrait);
        controlPanel.setPaused(paused);

        if (paused) {
            videoView.pause();
        } else {
            videoView.start();
        }

        if (!isLive && danmakuController != null) {
            if (paused) {
                danmakuController.pause();
            } else {
                danmakuController.resume();
                danmakuController.seekTo(videoView.getCurrentPosition());
            }
        }
    }

    private void toggleOrientation() {
        // Requests the other fixed orientation and full-screen state. The layout itself is
        // switched by adjustLayoutForOrientation, through onConfigurationChanged or onCreate after
        // the change.
        if (isPortrait()) { //全屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            AppUtils.setFullScreen(this, true);
            danmakuController.setVisible(true, danmakuVisible);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppUtils.setFullScreen(this, false);
            danmakuController.setVisible(false, danmakuVisible);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(PLMediaPlayer mp) {
        // End of stream hides the loading view and stops the clock timer; playback is not
        // restarted.
        Logger.d(TAG, "onCompletion");
        loadingView.setVisibility(View.GONE);

        if (clockController != null) {
            clockController.stopTimer();
        }
    }

    @Override
    public boolean onError(PLMediaPlayer mp, int errorCode) {
        Log.e(TAG, "Error happened, errorCode = " + errorCode);

        // The clock timer stops for every error.
        if (clockController != null) {
            clockController.stopTimer();
        }

        // Each listed code shows the error view, whose retry button leads to retryPlayback; other
        // codes are only logged and leave the screen unchanged. The method returns true for every
        // code.
        switch (errorCode) {
            case -2:
                Logger.d(TAG, "invalid uri");
                errorInfoView.setVisibility(View.VISIBLE);
                break;
            case -875574520:
                Logger.d(TAG, "404 not found.");
                errorInfoView.setVisibility(View.VISIBLE);
                break;
            case -111:
                Logger.d(TAG, "connection refused.");
                errorInfoView.setVisibility(View.VISIBLE);
                break;
            case -110:
                Logger.d(TAG, "connection timeout");
                errorInfoView.setVisibility(View.VISIBLE);
                break;
            case -541478725:
                Logger.d(TAG, "empty playlist, mVideoView reconnect!!!");
                errorInfoView.setVisibility(View.VISIBLE);
                break;
            case -11:
                Logger.d(TAG, "stream disconnected.");
                errorInfoView.setVisibility(View.VISIBLE);
                break;
            case -5:
                Logger.d(TAG, "io error");
                errorInfoView.setVisibility(View.VISIBLE);
                break;
            default:
                Logger.d(TAG, "unknown error");
                break;
        }
        return true;
    }

    private void retryPlayback() {
        // Restarts playback 300 ms later and replaces any retry still pending, so rapid taps give
        // one restart. VOD reads the current position just before resetting the path and seeks
        // back to it, while live simply reopens the stream.
        videoView.removeCallbacks(retryRunnable);
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                long position = 0;
                if (!isLive) {
                    position = videoView.getCurrentPosition();
                }
                videoView.setVideoPath(playUrl);
                if (!isLive) {
                    videoView.seekTo(position);
                }
            }
        };
        videoView.postDelayed(retryRunnable, 300);
    }

    @Override
    public boolean onInfo(PLMediaPlayer mp, int what, int extra) {
        Logger.d(TAG, "onInfo what=" + what + ", extra=" + extra);

        // Only the two buffering codes change the screen, by showing or hiding the loading view;
        // the other two listed codes just log the duration. The method returns true for every
        // code.
        if (what == 701) {
            Logger.info(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
            loadingView.setVisibility(View.VISIBLE);
        } else if (what == 702) {
            Logger.info(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
            loadingView.setVisibility(View.GONE);
        } else if (what == 10002) {
            Logger.info(TAG, "duration:" + videoView.getDuration());
        } else if (what == 3) {
            Logger.info(TAG, "duration:" + videoView.getDuration());
        }
        return true;
    }

    @Override
    public void onPrepared(PLMediaPlayer mp) {
        Logger.d(TAG, "onPrepared");
        // Hides loading, starts the clock timer in live mode (the only mode that creates it), and
        // aligns VOD danmaku with the starting position.
        loadingView.setVisibility(View.GONE);

        if (clockController != null) {
            clockController.startTimer();
        }

        if (!isLive && danmakuController != null) {
            danmakuController.seekTo(videoView.getCurrentPosition());
        }
    }

    @Override
    public void onVideoSizeChanged(PLMediaPlayer mp, int width, int height) {
        Logger.d(TAG, "onVideoSizeChanged: " + width + "," + height);
    }

    /**
     * Polls the room's dynamic info and reschedules itself on portraitControl every 6000 ms. It is
     * started only after a successful joinLive, because it reads liveInfo.getRoomId(). onPause
     * removes it and cancels its request, and onResume restarts it, so polling runs only while the
     * screen is in the foreground.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refreshRequest = LiveApi.getDynamicInfo(liveInfo.getRoomId(), new ResponseCallback<DynamicInfoResponse>() {

                @Override
                public void onSuccess(DynamicInfoResponse response) {
                    // A reply that arrives after finish() neither updates views nor reschedules,
                    // which ends polling.
                    if (!isFinishing()) {
                        if (response.isSuccessfull() && response.getResult() != null) {
                            DynamicInfo dynamicInfo = response.getResult();

                            // Posted to EventBus before liveInfo is updated, so subscribers
                            // receive the reply's DynamicInfo as is.
                            EventBus.getDefault().post(dynamicInfo);
                            liveInfo.setCount(dynamicInfo.getCount());
                            liveInfo.setSubject(dynamicInfo.getSubject());
                            watcherText.setText(liveInfo.getCount() + getString(R.string.ren));
                            controlPanel.updateTopThree(dynamicInfo);
                        } else {
                            // An unsuccessful reply with code 5003 shows the finish fragment and
                            // returns without rescheduling, so polling stops; any other
                            // unsuccessful reply keeps polling.
                            if (Integer.valueOf(response.getCode()) == 5003) {
                                showFinishFragment();
                                return;
                            }
                        }
                        portraitControl.postDelayed(refreshRunnable, 6000);
                    }
                }

                @Override
                public void onFailure(ErrorType type, String message) {
                    if (!isFinishing()) {
                        // A network failure retries the poll after the same 6000 ms.
                        portraitControl.postDelayed(refreshRunnable, 6000);
                    }
                }
            });
        }
    };

    private void showFinishFragment() {
        if (!finishShown) {
            finishShown = true;

            // Built from liveInfo's streamer id and the last watcher count; both actions the
            // fragment reports close the activity.
            LiveVideoFinishFragment fragment = LiveVideoFinishFragment.newInstance(liveInfo.getUser().getUserId(), liveInfo.getCount(), new LiveVideoFinishFragment.OnFinishListener() {

                @Override
                public void onAction(int actionId) {
                    if (actionId == 0) {
                        finish();
                    } else {
                        finish();
                    }
                }
            });
            fragment.show(getSupportFragmentManager(), null);
        }
    }

    /**
     * Runs on the main thread because it touches views and shows a fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLiveFinish(LiveFinishedEvent event) {
        Logger.d(TAG, "receive live finish event");
        // Removes the queued poll; the finishShown flag keeps a second fragment from appearing.
        portraitControl.removeCallbacks(refreshRunnable);
        showFinishFragment();
    }
}
