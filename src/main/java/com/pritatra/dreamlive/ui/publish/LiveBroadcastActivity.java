/*
 * Runs the broadcaster's side of a live show. It checks camera, storage and audio permissions,
 * builds a streaming profile from the server-issued stream JSON, and opens the camera preview
 * through CameraStreamingManager, while a chat room connection feeds messages into a list.
 * Streaming start, stop, zoom and beauty toggles all go through mainHandler messages, and the
 * start and stop schedulers clear that queue first so only the newest request runs. The SDK
 * reports progress through onStateChanged, which drives the loading view and the elapsed-time
 * counter. While resumed, refreshTask polls room info to update the top three gift senders, the
 * vote counts and the watcher count. Leaving goes through a confirmation dialog and a finish
 * fragment that ends the live on the server.
 */
package com.pritatra.dreamlive.ui.publish;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.LiveApi;
import com.pritatra.dreamlive.api.ConsumeApi;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.data.UserDataHelper;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.chatmsg.CommChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.GiftChatMsg;
import com.pritatra.dreamlive.data.entity.chatmsg.UserJoinChatRoomMsg;
import com.pritatra.dreamlive.data.entity.circle.AwardResponse;
import com.pritatra.dreamlive.data.entity.consume.DynamicInfo;
import com.pritatra.dreamlive.data.entity.consume.DynamicInfoResponse;
import com.pritatra.dreamlive.data.entity.consume.SendGiftUserInfo;
import com.pritatra.dreamlive.data.entity.live.StartLiveInfo;
import com.pritatra.dreamlive.data.entity.live.SubjectInfo;
import com.pritatra.dreamlive.global.ChatManager;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.BaseRequest;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.ui.live.adapter.LiveChatAdapter;
import com.pritatra.dreamlive.ui.publish.render.CameraConfig;
import com.pritatra.dreamlive.ui.publish.render.FilterRenderer;
import com.pritatra.dreamlive.widget.CameraPreviewFrameView;
import com.pritatra.dreamlive.widget.LiveBroadcastCountDownView;
import com.pritatra.dreamlive.widget.SpecialLoadingView;
import com.pritatra.dreamlive.widget.RotateLayout;
import com.pritatra.dreamlive.widget.TopRankWatcherView;
import com.pili.pldroid.streaming.CameraStreamingManager;
import com.pili.pldroid.streaming.CameraStreamingSetting;
import com.pili.pldroid.streaming.MicrophoneStreamingSetting;
import com.pili.pldroid.streaming.StreamStatusCallback;
import com.pili.pldroid.streaming.StreamingPreviewCallback;
import com.pili.pldroid.streaming.StreamingProfile;
import com.pili.pldroid.streaming.SurfaceTextureCallback;
import com.pili.pldroid.streaming.widget.AspectFrameLayout;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity registers itself for the touch, session, state, status and surface texture
 * callbacks it implements (see initCameraPreview), so they all land here. The loading and
 * count-down helpers wrap their view work in runOnUiThread so they can be called from any thread.
 */
@ContentView(R.layout.activity_live_broadcast)
public class LiveBroadcastActivity extends BaseActivity implements CameraPreviewFrameView.TouchListener, CameraStreamingManager.StreamingSessionListener, CameraStreamingManager.StreamingStateListener, StreamStatusCallback, StreamingPreviewCallback, SurfaceTextureCallback {
    private static final String TAG = "LiveBroadcastActivity";
    /**
     * Key under which StartLiveInfo is read from the launching intent and written to saved
     * instance state.
     */
    private static final String KEY_START_LIVE = "start_live";
    /**
     * Delay in milliseconds between room-info polls. Each poll posts the next one only after its
     * reply arrives, so the real period is six seconds plus the request time.
     */
    private static final int INTERVAL_REFRESH_ROOM_INFO = 6000;

    /**
     * Message codes handled by mainHandler; any other code only logs an error.
     */
    private static final int MSG_START_STREAMING = 0;
    private static final int MSG_STOP_STREAMING = 1;
    private static final int MSG_SET_ZOOM_VALUE = 2;
    private static final int MSG_FACE_BEAUTY = 4;

    /**
     * Container of the vote UI. onCreate hides it when the subject lacks either option, and it is
     * handed to VotePanel.
     */
    @ViewInject(R.id.LinearLayout_Live_Vote_TotalArea)
    private View voteArea;

    /**
     * Views for the top three gift senders, placed into rankViews in rank order.
     */
    @ViewInject(R.id.TopRankWatcherView_Live_First)
    private TopRankWatcherView firstRankView;
    @ViewInject(R.id.TopRankWatcherView_Live_Second)
    private TopRankWatcherView secondRankView;
    @ViewInject(R.id.TopRankWatcherView_Live_Third)
    private TopRankWatcherView thirdRankView;
    @ViewInject(R.id.RecyclerView_Live_Chat)
    private RecyclerView chatRecyclerView;

    @ViewInject(R.id.LoadingView_Live)
    private SpecialLoadingView loadingView;

    /**
     * Counts elapsed live time. It starts when the state turns to streaming and stops on an I/O
     * error, a disconnect or leaving; its formatted total is passed to the finish fragment.
     */
    @ViewInject(R.id.TextView_Live_Time)
    private LiveBroadcastCountDownView countDownView;

    /**
     * Set from the count returned by each room-info poll.
     */
    @ViewInject(R.id.TextView_Live_Watchers)
    private TextView watchersText;

    /**
     * Its icon tracks beautyEnabled and is switched in the MSG_FACE_BEAUTY branch.
     */
    @ViewInject(R.id.ImageView_Live_FaceBeauty)
    private ImageView faceBeautyButton;

    /**
     * Indexes 0 to 2 hold the first to third rank views; onCreate fills the array and pollRoomInfo
     * reads it.
     */
    private TopRankWatcherView[] rankViews;

    /**
     * Looked up once in initFocusIndicator; null means the indicator has not yet been handed to
     * cameraManager.
     */
    private RotateLayout focusLayout;

    /**
     * Created lazily by ensureVotePanel and reused afterwards.
     */
    private VotePanel votePanel;

    private LiveChatAdapter chatAdapter;

    /**
     * The three settings objects are built in initStreamingProfile and passed to
     * cameraManager.prepare in initCameraPreview, so they stay null until permissions are granted.
     */
    protected CameraStreamingSetting cameraSetting;
    protected StreamingProfile streamingProfile;
    protected MicrophoneStreamingSetting microphoneSetting;
    /**
     * Null until initCameraPreview runs, which is why the lifecycle methods, the back dialog and
     * SwitchCameraTask check it first.
     */
    protected CameraStreamingManager cameraManager;
    /**
     * Parsed form of the stream string from startLiveInfo; it is wrapped in a
     * StreamingProfile.Stream.
     */
    private JSONObject streamJson;
    private StartLiveInfo startLiveInfo;
    private String userId;
    /**
     * Created in initChatRoom and logged out in onDestroy.
     */
    private ChatManager chatRoomClient;
    /**
     * Set true when the state reported as ready arrives and cleared in onPause. Touch focus and
     * pinch zoom are ignored while it is false.
     */
    private boolean isReady;


    /**
     * Runs on the main looper. The start request is handed to a fresh thread, so the main thread
     * does not wait for startStreaming to return. Stop, zoom and beauty changes run directly on
     * the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_START_STREAMING) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is only logged; a false return is not retried here.
                        boolean res = cameraManager.startStreaming();
                        Logger.info(TAG, "start streaming : " + res);
                    }
                }).start();
            } else if (msg.what == MSG_STOP_STREAMING) {
                boolean res = cameraManager.stopStreaming();
                Logger.info(TAG, "hide streaming : " + res);
            } else if (msg.what == MSG_SET_ZOOM_VALUE) {
                // Reads the zoomValue field when the message is handled, so it applies the latest
                // value computed by onPinchZoom, not the value present when the message was sent.
                cameraManager.setZoomValue(zoomValue);
            } else if (msg.what == MSG_FACE_BEAUTY) {
                // The flag is flipped here rather than in toggleFaceBeauty, so the flag, the
                // filter and the icon change together on the main thread. beautyEnabled starts
                // true, so the first toggle turns the filter off.
                beautyEnabled = !beautyEnabled;
                cameraManager.setVideoFilterType(beautyEnabled
                        ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY
                        : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
                faceBeautyButton.setImageResource(beautyEnabled
                        ? R.drawable.ic_face_beauty_on
                        : R.drawable.ic_face_beauty_off);
            } else {
                Logger.e(TAG, "invalid message");
            }
        }
    };

    /**
     * A single shared instance is kept so onClick can remove a pending post before adding a new
     * one. Several quick taps collapse into one switch, 100 ms after the last tap.
     */
    private class SwitchCameraTask implements Runnable {
        @Override
        public void run() {
            if (cameraManager != null) {
                cameraManager.switchCamera();
            }
        }
    }

    private SwitchCameraTask switchCameraTask = new SwitchCameraTask();
    /**
     * Kept separate from mainHandler because scheduleStartStreaming and scheduleStopStreaming
     * clear mainHandler's whole queue; refreshTask posted here survives those clears.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * zoomValue stays within 0 to maxZoom. maxZoom is 0 until the ready state reads it from
     * cameraManager.getMaxZoom.
     */
    private int zoomValue = 0;
    private int maxZoom = 0;
    /**
     * Starts true to match the VIDEO_FILTER_BEAUTY filter set in initStreamingProfile and
     * initCameraPreview.
     */
    private boolean beautyEnabled = true;

    /**
     * The room-info request in flight, or null when none is. onPause and onDestroy cancel it if it
     * has not finished.
     */
    private BaseRequest dynamicInfoRequest;
    /**
     * Set once the server accepts closing the vote. After that, polls stop overwriting the vote
     * panel content.
     */
    private boolean subjectVoted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only takes effect before content is added to the window, so it and
        // the fullscreen flag come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Locked to landscape, matching the 16:9 preview ratio set in initStreamingProfile.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // The intent extra is tried first, then saved state. One of the two must supply the value,
        // because the code below calls getSubject on it without a check.
        startLiveInfo = getIntent().getParcelableExtra(KEY_START_LIVE);
        if(startLiveInfo == null && savedInstanceState != null) {
            startLiveInfo = savedInstanceState.getParcelable(KEY_START_LIVE);
        }
        this.userId = UserSession.getInstance().getUserInfo().getUserId();

        SubjectInfo subjectInfo = startLiveInfo.getSubject();
        // The panel is created even when the vote area ends up hidden, because pollRoomInfo and
        // onClick use votePanel without a null check.
        ensureVotePanel();
        // The vote is shown only when the subject has both options. The counts are turned into
        // strings by concatenating them with "".
        if (subjectInfo == null || subjectInfo.getSelectA() == null || subjectInfo.getSelectB() == null) {
            voteArea.setVisibility(View.GONE);
        } else {
            voteArea.setVisibility(View.VISIBLE);
            votePanel.setVoteContent(subjectInfo.getTitle(),
                    subjectInfo.getSelectA().getDescriptions(), "" + subjectInfo.getSelectA().getCount(),
                    subjectInfo.getSelectB().getDescriptions(), "" + subjectInfo.getSelectB().getCount());
        }

        rankViews = new TopRankWatcherView[3];
        rankViews[0] = firstRankView;
        rankViews[1] = secondRankView;
        rankViews[2] = thirdRankView;

        // Each permission not yet granted is collected. If any is missing, all the missing ones
        // are requested together with request code 1, and setup waits for
        // onRequestPermissionsResult. Otherwise setup runs now: the profile first, because prepare
        // in initCameraPreview consumes its settings, then the preview, then the chat room.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        List<String> permissions = new ArrayList<>();
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (audioPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissions.size() > 0) {
            String[] perms = new String[permissions.size()];
            for (int i = 0; i<perms.length; i++) {
                perms[i] = permissions.get(i);
            }
            ActivityCompat.requestPermissions(this, perms, 1);
        } else {
            initStreamingProfile();
            initCameraPreview();
            initChatRoom();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores startLiveInfo so a recreated activity can rebuild itself without the intent
        // extra.
        outState.putParcelable(KEY_START_LIVE, startLiveInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. An empty grantResults array does nothing, so neither
        // setup nor the hint runs. A single denial among the results shows the hint and leaves the
        // camera and chat room uninitialized.
        if(requestCode == 1 && grantResults.length > 0) {
            boolean granted = true;
            for(int result : grantResults) {
                if(result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            if(granted) {
                initStreamingProfile();
                initCameraPreview();
                initChatRoom();
            } else {
                this.showCameraPermissionHint();
            }
        }
    }

    private void showCameraPermissionHint() {
        ToastUtil.show(this, R.string.need_grant_camera_permission);
    }

    @Override
    protected boolean shouldUseStatusBar() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation first; cancel does nothing. On OK the camera is paused, a stop is
        // scheduled and the counter is stopped, then the finish fragment asks whether to save the
        // live.
        DialogHelper.showTwoButtonDialog(this, R.string.hint, R.string.msg_close_live, R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null when permissions were never granted, in which case there is nothing to
                // pause or stop.
                if (cameraManager != null) {
                    cameraManager.pause();
                    scheduleStopStreaming();
                }
                // The counter is stopped before its total is read, so the fragment shows a fixed
                // duration.
                countDownView.stop();
                LiveBroadcastFinishFragment.newInstance(countDownView.getFormatTotalDuration(), new LiveBroadcastFinishFragment.ExitListener() {
                    @Override
                    public void onExitChosen(final boolean saveAndExit) {
                        UserInfo userInfo = UserSession.getInstance().getUserInfo();
                        // A progress dialog is shown only when the live is saved.
                        // That is the only path that waits for the server before finishing.
                        final Dialog progressDialog = saveAndExit ? DialogHelper.showProgressDialogRes(LiveBroadcastActivity.this, 0, R.string.submiting_data) : null;
                        // The third argument is 1 when the live is saved and 0 otherwise.
                        LiveApi.endLive(userInfo.getUserId(), userInfo.getToken(), saveAndExit ? 1 : 0, new ResponseCallback<AwardResponse>() {
                            @Override
                            public void onSuccess(AwardResponse awardResponse) {
                                Logger.d(TAG, "finish live success.");
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Only the save path acts on the reply. On success it stores the
                                // returned experience and finishes. A server-side rejection shows
                                // the server's message and leaves the activity open.
                                if (saveAndExit) {
                                    if (awardResponse.isSuccessfull()) {
                                        UserDataHelper.updateExp(awardResponse.getResult().getExp());
                                        LiveBroadcastActivity.this.finish();
                                    } else {
                                        ToastUtil.show(LiveBroadcastActivity.this, awardResponse.getMsg());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(ErrorType errorType, String errorMessage) {
                                Logger.d(TAG, "finish live error : " + errorMessage);
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // A network failure while saving shows a toast and keeps the
                                // activity open.
                                if (saveAndExit) {
                                    ToastUtil.show(LiveBroadcastActivity.this, R.string.network_err_info);
                                }
                            }
                        });
                        // When the live is not saved, the end-live call is sent but the
                        // activity finishes right away. Its callback then only logs.
                        if (!saveAndExit) {
                            LiveBroadcastActivity.this.finish();
                        }
                    }
                }).show(getSupportFragmentManager(), null);
            }
        }, R.string.cancel, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume failures are only printed, so the screen still comes back without a live camera.
        try {
            if (cameraManager != null) {
                cameraManager.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removing before posting keeps a single polling loop even if onResume runs repeatedly.
        // The first poll comes one second after resuming.
        uiHandler.removeCallbacks(refreshTask);
        uiHandler.postDelayed(refreshTask, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks focus and zoom until the next ready state. Clearing mainHandler also drops any
        // pending start, stop, zoom, beauty toggle or posted camera switch.
        isReady = false;
        if (cameraManager != null) {
            mainHandler.removeCallbacksAndMessages(null);
            cameraManager.pause();
        }
        uiHandler.removeCallbacks(refreshTask);
        // A poll still in flight is dropped too, so its reply cannot post the task again; onResume
        // starts polling anew.
        if (dynamicInfoRequest != null && !dynamicInfoRequest.isFinished()) {
            dynamicInfoRequest.cancel();
            dynamicInfoRequest = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases in this order: camera, counter, chat connection, then any pending poll; each
        // step is skipped when its object was never created.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(cameraManager != null) {
            cameraManager.destroy();
        }
        if(countDownView != null) {
            countDownView.release();
        }
        if(chatRoomClient != null) {
            chatRoomClient.logout();
        }
        if (dynamicInfoRequest != null && !dynamicInfoRequest.isFinished()) {
            dynamicInfoRequest.cancel();
            dynamicInfoRequest = null;
        }
    }

    /**
     * Parses the stream JSON. If parsing fails, a toast is shown and nothing else is built, so the
     * profile and settings fields stay null.
     */
    protected void initStreamingProfile() {
        try {
            Logger.d("LiveBroadcast", "roomId = " + startLiveInfo.getRoomId());
            Logger.d("LiveBroadcast", "chatRoomId = " + startLiveInfo.getChatRoomId());
            Logger.d("LiveBroadcast", "stream : \n" + startLiveInfo.getStream());
            streamJson = new JSONObject(startLiveInfo.getStream());
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(this, "数据解析错误");
            return;// json error
        }
        // The products work out to 96 * 1024 = 98,304 for audio and 1000 * 1024 = 1,024,000 for
        // video. The two profiles are combined into the AV profile passed to setAVProfile below.
        StreamingProfile.AudioProfile aProfile = new StreamingProfile.AudioProfile(44100, 96 * 1024);
        StreamingProfile.VideoProfile vProfile = new StreamingProfile.VideoProfile(30, 1000 * 1024, 48);
        StreamingProfile.AVProfile avProfile = new StreamingProfile.AVProfile(vProfile, aProfile);
        streamingProfile = new StreamingProfile();
        StreamingProfile.Stream stream = new StreamingProfile.Stream(streamJson);
        streamingProfile.setStream(stream);
        // The profile carries the parsed stream, the DNS manager from createDnsManager, a status
        // config of 3 and the sending buffer settings. notifyStreamStatusChanged is the registered
        // status callback, and its body is empty.
        streamingProfile
                .setVideoQuality(11)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                .setAVProfile(avProfile)
                .setDnsManager(createDnsManager())
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));
        cameraSetting = new CameraStreamingSetting();

        // Camera id 1 is chosen only when the device reports more than one camera, otherwise 0.
        // The beauty filter is switched on here to match beautyEnabled's initial true.
        cameraSetting
                .setCameraId(Camera.getNumberOfCameras() > 1 ? 1 : 0)
                .setRecordingHint(false)
                .setCameraFacingId(CameraConfig.defaultCameraFacing)
                .setBuiltInFaceBeautyEnabled(true) // Using sdk built in face beauty algorithm
                .setResetTouchFocusDelayInMs(3000)
                .setContinuousFocusModeEnabled(false)
                .setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.SMALL)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(0.8f, 0.5f, 0.2f)) // sdk built in face beauty settings
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY); // set the beauty on/off

        microphoneSetting = new MicrophoneStreamingSetting();
        microphoneSetting.setBluetoothSCOEnabled(false);
    }

    /**
     * Must run after initStreamingProfile, since prepare takes the settings and profile built
     * there. The activity is registered for every callback, and the filter is then set from
     * beautyEnabled.
     */
    protected void initCameraPreview() {
        AspectFrameLayout afl = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        afl.setShowMode(AspectFrameLayout.SHOW_MODE.FULL);
        CameraPreviewFrameView cameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        cameraPreviewFrameView.setListener(this);
        cameraManager = new CameraStreamingManager(this, afl, cameraPreviewFrameView, CameraStreamingManager.EncodingType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        cameraManager.prepare(cameraSetting, microphoneSetting, null, streamingProfile);
        cameraManager.setStreamingStateListener(this);
        cameraManager.setSurfaceTextureCallback(this);
        cameraManager.setStreamingSessionListener(this);
        cameraManager.setStreamStatusCallback(this);

        cameraManager.setVideoFilterType(beautyEnabled
                ? CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY
                : CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);

        // Needs cameraManager to exist, so it comes after construction.
        initFocusIndicator();
        // A start is also scheduled again when the ready state arrives. Because scheduling clears
        // the queue, at most one start message is pending at a time.
        scheduleStartStreaming();

        loadingView.setColor(Color.WHITE);
        // Tapping the error view queues another start. This is the retry path after an I/O error
        // or a disconnect.
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scheduleStartStreaming();
            }
        });
    }

    /**
     * The null check makes this idempotent: onTouchFocus calls it on every tap, but the indicator
     * is looked up and handed to cameraManager only once.
     */
    protected void initFocusIndicator() {
        if (focusLayout == null) {
            focusLayout = (RotateLayout) findViewById(R.id.focus_indicator_rotate_layout);
            View focusIndicator = focusLayout.findViewById(R.id.focus_indicator);
            cameraManager.setFocusAreaIndicator(focusLayout, focusIndicator);
        }
    }

    /**
     * Builds a DNS manager that uses three resolvers in this order: the DnspodFree HTTP resolver,
     * the system resolver, and a resolver for a fixed address. If creating the third throws, the
     * exception is printed and the third slot holds null. It is static, so it needs no activity
     * instance.
     */
    public static DnsManager createDnsManager() {
        IResolver httpResolver = new DnspodFree();

        // HappyDns 解析
        IResolver system = AndroidDnsServer.defaultResolver();
        Resolver local = null;
        try {
            local = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new DnsManager(NetworkInfo.normal, new IResolver[]{httpResolver, system, local});
    }

    /**
     * Attaches the adapter and a vertical layout manager, then connects to the chat room whose id
     * comes from startLiveInfo and installs the listeners. The state listener only logs.
     */
    private void initChatRoom() {
        chatAdapter = new LiveChatAdapter(getApplicationContext());
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        chatRecyclerView.setAdapter(chatAdapter);

        chatRoomClient = new ChatManager(getApplicationContext());
        chatRoomClient.setRoomId(startLiveInfo.getChatRoomId());
        chatRoomClient.connect();
        chatRoomClient.setStateListener(new ChatManager.ChatStateListener() {
            @Override
            public void onConnected() {
                Logger.d(TAG, "connect chat room success.");
            }

            @Override
            public void onDisconnected() {
                Logger.d(TAG, "connect chat room fail.");
            }
        });
        chatRoomClient.setMessageListener(new ChatManager.MessageListener() {
            @Override
            public void onMessage(String msg) {
                // Only strings that start with '{' and end with '}' are parsed; others are logged.
                // The type is read with org.json, then the whole message is parsed again with
                // fastjson into the class matching that type. Type 1 is a comment, 2 a gift and 4
                // a user joining; other types add nothing. A missing "type" field throws and is
                // caught and logged.
                if(msg != null && msg.startsWith("{") && msg.endsWith("}")) {
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        int type = jsonObject.getInt("type");
                        if(type == 1) {
                            CommChatMsg commChatMsg = JSON.parseObject(msg, CommChatMsg.class);
                            if(commChatMsg != null) {
                                chatAdapter.addMessage(commChatMsg);
                            }
                        } else if(type == 2) {
                            GiftChatMsg giftChatMsg = JSON.parseObject(msg, GiftChatMsg.class);
                            if(giftChatMsg != null) {
                                chatAdapter.addMessage(giftChatMsg);
                            }
                        } else if(type == 4) {
                            UserJoinChatRoomMsg userJoinChatRoomMsg = JSON.parseObject(msg, UserJoinChatRoomMsg.class);
                            if(userJoinChatRoomMsg != null) {
                                chatAdapter.addMessage(userJoinChatRoomMsg);
                            }
                        }
                        // Scrolls to the newest item after every message that parsed, even one of
                        // an unhandled type. The scroll is skipped when the list is empty and
                        // lastPosition is -1.
                        int lastPosition = chatAdapter.getItemCount() - 1;
                        if(lastPosition >= 0) {
                            chatRecyclerView.smoothScrollToPosition(lastPosition);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.e(TAG, "收到的消息数据格式不对,无法解析: " + msg);
                    }
                } else {
                    Logger.e(TAG, "收到的消息数据格式不对,无法解析: " + msg);
                }
            }
        });
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {
    }

    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {

    }

    @Override
    public boolean onPreviewFrame(byte[] bytes, int width, int height) {
        // Always returns true, whatever the frame.
        return true;
    }

    @Override
    public void onSurfaceCreated() {
        // The renderer field is initialized at its declaration, and field initializers run before
        // any method, so it exists before the SDK calls back.
        renderer.init(getApplicationContext());
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        renderer.onSizeChanged(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        renderer.release();
    }

    @Override
    public int onDrawFrame(int texId, int texWidth, int texHeight, float[] transformMatrix) {
        // Returns the texture id produced by the renderer; transformMatrix is not passed on.
        return renderer.drawFrame(texId, texWidth, texHeight);
    }

    private FilterRenderer renderer = new FilterRenderer();

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes) {
        // Returns null instead of choosing one of the offered sizes.
        return null;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        // Switches the encoding type to SW_VIDEO_CODEC, which names no audio codec, unlike the
        // SW_VIDEO_WITH_SW_AUDIO_CODEC used at setup. It then restarts streaming and reports the
        // failure as handled.
        cameraManager.updateEncodingType(CameraStreamingManager.EncodingType.SW_VIDEO_CODEC);
        cameraManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int err) {
        Logger.info(TAG, "onRestartStreamingHandled");
        // Reports the error as handled only if the restart call succeeds.
        return cameraManager.startStreaming();
    }


    /**
     * These helpers can be called from SDK callbacks, so each one posts its view work to the UI
     * thread.
     */
    private void showPreparingLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setLoadingLabel(getString(R.string.anchor_live_loading));
                loadingView.showLoading();
            }
        });
    }

    private void showErrorLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setErrorInfo(getString(R.string.anchor_live_io_err));
                loadingView.showError();
            }
        });
    }

    private void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.hide();
            }
        });
    }

    private void showHintLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Used when the camera fails to open, and reuses the camera-permission message.
                loadingView.setHintInfo(getString(R.string.need_grant_camera_permission));
                loadingView.showEmpty();
            }
        });
    }

    private void showCountDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reset comes before start, so each return to streaming counts from zero again.
                // After an I/O error followed by reconnecting, the shown time restarts.
                countDownView.reset();
                countDownView.start();
            }
        });
    }

    private void hideCountDown() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                countDownView.stop();
            }
        });
    }

    @Override
    public void onStateChanged(int state, Object extra) {
        Logger.info(TAG, "onStateChanged state:" + state + "," + extra);
        // Codes are matched to the labels they log. Codes not listed here are ignored. Errors (5
        // and 14) show the retry view and stop the counter, and 17 shows the permission hint.
        switch (state) {
            case 0:
                Logger.d(TAG, "preparing...");
                showPreparingLoading();
                break;
            case 1:
                Logger.d(TAG, "ready...");
                // Ready is when the max zoom becomes available and touches start to work.
                // Streaming is scheduled from here so it starts once the camera is open.
                isReady = true;
                maxZoom = cameraManager.getMaxZoom();
                showPreparingLoading();
                // start streaming when open camera done
                scheduleStartStreaming();
                break;
            case 2:
                Logger.d(TAG, "connecting...");
                showPreparingLoading();
                break;
            case 3:
                Logger.d(TAG, "streaming...");
                // Only on the streaming state does the loading view go away and the counter start.
                hideLoading();
                showCountDown();
                break;
            case 4:
                Logger.d(TAG, "shutdown...");
                break;
            case 5:
                Logger.d(TAG, "io error...");
                showErrorLoading();
                hideCountDown();
                break;
            case 10:
                Logger.d(TAG, "sending buffer empty...");
                break;
            case 11:
                Logger.d(TAG, "sending buffer full");
                break;
            case 14:
                Logger.d(TAG, "disconnected...");
                showErrorLoading();
                hideCountDown();
                break;
            case 16:
                Logger.d(TAG, "audio record fail...");
                break;
            case 17:
                Logger.d(TAG, "open camera fail...");
                showHintLoading();
                break;
            case -1:
                Logger.d(TAG, "unknown...");
                break;
        }
    }

    @Override
    public boolean onStateHandled(int state, Object extra) {
        Log.i(TAG, "onStateHandled state:" + state);
        // Returns false for every state. It logs through android.util.Log rather than Logger.
        return false;
    }

    private void scheduleStartStreaming() {
        // Clears the whole queue before posting, so a pending stop, zoom, beauty toggle or camera
        // switch is dropped. For example, tapping the beauty button and then a retry within 50 ms
        // loses the toggle.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_START_STREAMING), 50);
    }

    private void scheduleStopStreaming() {
        // Clears the queue the same way, so a start still pending 50 ms after being scheduled
        // never runs once a stop is requested.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_STOP_STREAMING), 50);
    }

    @Override
    public boolean onTouchFocus(MotionEvent motionEvent) {
        // Ignored until the ready state. The touch coordinates are truncated to ints, and true is
        // returned only when the tap is used for focus.
        if (isReady) {
            initFocusIndicator();
            cameraManager.doSingleTapUp((int) motionEvent.getX(), (int) motionEvent.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onPinchZoom(float factor) {
        if(!isReady || !cameraManager.isZoomSupported()) {
            return false;
        }
        // Scales the pinch factor to the camera range and clamps it. With maxZoom 30, a factor of
        // 0.5 gives 15, a factor of 1.4 gives 42, which becomes 30, and a negative factor gives 0.
        zoomValue = (int) (maxZoom * factor);
        zoomValue = Math.min(zoomValue, maxZoom);
        zoomValue = Math.max(0, zoomValue);
        // Only one zoom message is pending at a time, sent after 33 ms. Calls made while it is
        // pending still update zoomValue but return false, and the pending message applies the
        // newest value.
        if (!mainHandler.hasMessages(MSG_SET_ZOOM_VALUE)) {
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(MSG_SET_ZOOM_VALUE), 33);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Bound to the five listed view ids. Finish reuses the back-button flow, and the camera switch
     * is debounced through switchCameraTask. The vote area toggles the panel, and the close icon
     * confirms before submitting.
     */
    @Event({R.id.ImageView_Live_Finish, R.id.ImageView_Live_SwitchCamera, R.id.RelativeLayout_Live_Vote, R.id.ImageView_Live_CloseVote,
            R.id.ImageView_Live_FaceBeauty})
    private void onClick(View v) {
        if (v.getId() == R.id.ImageView_Live_Finish) {
            onBackPressed();
        } else if (v.getId() == R.id.ImageView_Live_SwitchCamera) {
            mainHandler.removeCallbacks(switchCameraTask);
            mainHandler.postDelayed(switchCameraTask, 100);
        } else if (v.getId() == R.id.RelativeLayout_Live_Vote) {
            if (votePanel.isHidden()) {
                showVotePanel();
            } else {
                hideVotePanel();
            }
        } else if (v.getId() == R.id.ImageView_Live_CloseVote) {
            DialogHelper.showTwoButtonDialog(this, R.string.hint, R.string.msg_close_vote, R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitVoteClose();
                }
            }, R.string.cancel, null);

        } else if (v.getId() == R.id.ImageView_Live_FaceBeauty) {
            toggleFaceBeauty();
        }
    }

    protected void toggleFaceBeauty() {
        // Ignored before the camera exists and while a toggle is already pending, so two quick
        // taps before the first is handled do not cancel each other out.
        if(cameraManager != null && !mainHandler.hasMessages(MSG_FACE_BEAUTY)) {
            mainHandler.sendEmptyMessage(MSG_FACE_BEAUTY);
        }
    }

    private void submitVoteClose() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        // Sends the subject id from startLiveInfo. On success the vote is marked closed and its
        // close control is disabled. A server rejection shows the server's message, and a network
        // failure shows a generic toast.
        ConsumeApi.collectTopic(userInfo.getUserId(), userInfo.getToken(), startLiveInfo.getSubject().getSubjectid(), new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse baseHttpResponse) {
                if (baseHttpResponse.isSuccessfull()) {
                    subjectVoted = true;
                    votePanel.disableClose();
                } else {
                    ToastUtil.show(LiveBroadcastActivity.this, baseHttpResponse.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMessage) {
                ToastUtil.show(LiveBroadcastActivity.this, R.string.network_err_info);
            }
        });
    }

    private void showVotePanel() {
        // ensureVotePanel keeps these working even if the panel was never created.
        ensureVotePanel();
        votePanel.slideIn();
    }

    private void hideVotePanel() {
        ensureVotePanel();
        votePanel.slideOut();
    }

    private void ensureVotePanel() {
        if (votePanel == null) {
            votePanel = new VotePanel(voteArea);
        }
    }

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // Skips the poll once the activity is finishing. Nothing posts the task again after
            // that, so the loop ends.
            if(!isFinishing()) {
                pollRoomInfo();
            }
        }
    };

    private void pollRoomInfo() {
        // The request is kept so onPause and onDestroy can cancel it. Both callbacks clear it and
        // post the next poll after INTERVAL_REFRESH_ROOM_INFO while not finishing. A reply that is
        // unsuccessful or has no result leaves the views unchanged but still posts the next poll.
        dynamicInfoRequest = LiveApi.getDynamicInfo(startLiveInfo.getRoomId(), new ResponseCallback<DynamicInfoResponse>() {
            @Override
            public void onSuccess(DynamicInfoResponse dynamicInfoResponse) {
                dynamicInfoRequest = null;
                if (!isFinishing()) {
                    if (dynamicInfoResponse.isSuccessfull() && dynamicInfoResponse.getResult() != null) {
                        DynamicInfo dynamicInfo = dynamicInfoResponse.getResult();
                        List<SendGiftUserInfo> users = dynamicInfo.getTop3();
                        // With two ranked users, views 0 and 1 show them and view 2 becomes
                        // INVISIBLE, which keeps its layout space. A null list hides all three.
                        int rankedCount = users == null ? 0 : users.size();
                        for (int i = 0; i < 3; i++) {
                            if (i < rankedCount) {
                                rankViews[i].setVisibility(View.VISIBLE);
                                SendGiftUserInfo user = users.get(i);
                                rankViews[i].setUserName(user.getNickname());
                                rankViews[i].setAvatarUrl(user.getAvatar());
                            } else {
                                rankViews[i].setVisibility(View.INVISIBLE);
                            }
                        }

                        // Vote content is refreshed only while the vote is not closed, the poll
                        // returned a subject, and the live started with a non-empty subject id.
                        if (!subjectVoted && dynamicInfo.getSubject() != null
                                && startLiveInfo.getSubject() != null
                                && !TextUtils.isEmpty(startLiveInfo.getSubject().getSubjectid())) {
                            SubjectInfo subjectInfo = dynamicInfo.getSubject();
                            votePanel.setVoteContent(subjectInfo.getTitle(),
                                    subjectInfo.getSelectA().getDescriptions(), "" + subjectInfo.getSelectA().getCount(),
                                    subjectInfo.getSelectB().getDescriptions(), "" + subjectInfo.getSelectB().getCount());
                        }
                        // The watcher count is shown as a plain number string.
                        watchersText.setText("" + dynamicInfo.getCount());
                    }
                    uiHandler.postDelayed(refreshTask, INTERVAL_REFRESH_ROOM_INFO);
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String errorMessage) {
                dynamicInfoRequest = null;
                if (!isFinishing()) {
                    uiHandler.postDelayed(refreshTask, INTERVAL_REFRESH_ROOM_INFO);
                }
            }
        });
    }
}
