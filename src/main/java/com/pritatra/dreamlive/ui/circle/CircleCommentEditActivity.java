/*
 * Lets the user write a comment, or a reply to one, on a circle post, using text, emoji, mentioned
 * names, photos and one voice recording, and then publishes it. onCreate reads the reply info and
 * initViews wires the toolbar, the press-to-talk button, the photo grid and the photo picker.
 * Recording follows the touch events on the press button. A one-second handler updates the elapsed
 * time, and finishRecording or cancelRecording stop the timers and keep or delete the file. On
 * send, submit either publishes at once or first runs UploadTask, whose audio and image keys flow
 * through audioInfo, uploadedKeys and imageKeys into sendComment, which posts a
 * CommentPublishedEvent on success.
 */
package com.pritatra.dreamlive.ui.circle;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderel.upload.FileUploader;
import com.galderel.imagepicker.PhotoPicker;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.api.CircleApi;
import com.pritatra.dreamlive.api.UploadTokenApi;
import com.pritatra.dreamlive.data.db.UserInfo;
import com.pritatra.dreamlive.data.entity.BaseHttpResponse;
import com.pritatra.dreamlive.data.entity.circle.AudioInfo;
import com.pritatra.dreamlive.data.entity.circle.CommentReplyInfo;
import com.pritatra.dreamlive.data.entity.image.UploadFileQNResponse;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQN;
import com.pritatra.dreamlive.data.entity.image.UploadKeyQNResponse;
import com.pritatra.dreamlive.data.event.CommentPublishedEvent;
import com.pritatra.dreamlive.global.AsyncTask;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.global.UserSession;
import com.pritatra.dreamlive.http.ErrorType;
import com.pritatra.dreamlive.http.ResponseCallback;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.AppUtils;
import com.pritatra.dreamlive.util.AudioRecorder;
import com.pritatra.dreamlive.util.DateUtil;
import com.pritatra.dreamlive.util.DialogHelper;
import com.pritatra.dreamlive.util.ImageUtil;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.StorageUtil;
import com.pritatra.dreamlive.util.StringUtil;
import com.pritatra.dreamlive.util.ToastUtil;
import com.pritatra.dreamlive.widget.chat.EmojiView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The screen is also the PhotoPicker callback, so captured or picked image files arrive through
 * onResult and are added to the photo grid.
 */
@ContentView(R.layout.activity_circle_comment_edit)
public class CircleCommentEditActivity extends BaseActivity implements PhotoPicker.Callback {

    @ViewInject(R.id.TextView_Title)
    private TextView titleView;

    @ViewInject(R.id.EditText_Content)
    private EditText contentEdit;

    @ViewInject(R.id.RecyclerView_Photo)
    private RecyclerView photoList;

    @ViewInject(R.id.ImageView_Add_Photo)
    private ImageView addPhoto;

    @ViewInject(R.id.RelativeLayout_Audio)
    private RelativeLayout audioLayout;

    @ViewInject(R.id.RelativeLayout_Audio_Play)
    private RelativeLayout audioPlayLayout;

    @ViewInject(R.id.ImageView_Play_Label)
    private ImageView playLabel;

    @ViewInject(R.id.TextView_Duration)
    private TextView durationText;

    @ViewInject(R.id.EmojiView_Chat)
    private EmojiView emojiView;

    @ViewInject(R.id.LinearLayout_Voice)
    private LinearLayout voiceLayout;

    @ViewInject(R.id.TextView_Voice_Label)
    private TextView voiceLabel;

    @ViewInject(R.id.ImageView_Voice_Press)
    private ImageView voicePress;

    @ViewInject(R.id.TextView_Add_Duration)
    private TextView addDuration;

    /**
     * Remote keys of the uploaded images, in grid order and without duplicates; mergeImageKeys
     * rebuilds it and sendComment sends it.
     */
    private List<String> imageKeys = new ArrayList<>();
    /**
     * Maps a local image path to the key the upload returned. It lives on the activity, not the
     * task, so a retry after a failed UploadTask skips images that already uploaded.
     */
    private Map<String, String> uploadedKeys = new HashMap<>();
    /**
     * Text captured by submit and read later by sendComment, possibly after an asynchronous
     * upload.
     */
    private String content;
    private PhotoPicker mediaPicker;
    private CommentImageAdapter photoAdapter;
    /**
     * Main-thread handler that runs the recording time-limit runnable posted by startRecording.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * True from the press that started a recording until the release that ends it; stops a second
     * ACTION_DOWN from starting another.
     */
    private boolean recording;
    private AudioRecorder voiceRecorder;
    private File audioFile;
    /**
     * Created in initViews; sends itself message 1 once a second while recording to drive the
     * elapsed-time display.
     */
    private Handler timerHandler;
    /**
     * Seconds shown while recording; only cancelRecording and the delete button reset it to 0.
     */
    private int elapsedSeconds = 0;
    private Runnable stopRecordRunnable;
    private long recordStartTime; // 开始录制时间戳
    private long recordBeginMillis; // 开始录音时间毫秒数
    private int recordSeconds; // 录音时长(秒)

    /**
     * Null until a recording is kept. finishRecording sets its duration and UploadTask sets its
     * url to the uploaded key.
     */
    private AudioInfo audioInfo;

    private boolean playing = false;
    /**
     * One player reused for every playback, reset before each play and released in onDestroy.
     */
    private MediaPlayer player = new MediaPlayer();

    /**
     * Type 1 means a top-level comment, any other type a reply. It must be non-null, because
     * initViews and sendComment call getType on it.
     */
    private CommentReplyInfo replyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent extra wins; saved state is only a fallback when the extra is missing after
        // recreation.
        replyInfo = getIntent().getParcelableExtra("reply_info");
        if (savedInstanceState != null && replyInfo == null) {
            replyInfo = savedInstanceState.getParcelable("reply_info");
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("reply_info", replyInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer, the limit runnable and the recorder, and deletes audioFile, so a kept
        // but unsent recording is deleted as well.
        cancelRecording();
        player.release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from both the mention picker and the photo picker are
        // ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        AppUtils.hideKeyboard(this, contentEdit);
        if (emojiView.getVisibility() == View.VISIBLE || voiceLayout.getVisibility() == View.VISIBLE) {
            emojiView.setVisibility(View.GONE);
            voiceLayout.setVisibility(View.GONE);
        }

        // Request code 1 is the mention picker opened from ImageView_Add_To. Its names are put
        // before the existing text and the cursor moves to the end. Any other result goes to the
        // PhotoPicker, which reports files through onResult.
        if (requestCode == 1) {
            String content = data.getStringExtra("name_list") + contentEdit.getText().toString();
            contentEdit.setText(content);
            contentEdit.setSelection(content.length());
        } else if (mediaPicker.onActivityResult(requestCode, resultCode, data)) {

        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only a top-level comment (type 1) may carry photos; for replies the add-photo button is
        // greyed out and disabled.
        if (replyInfo.getType() == 1) {
            titleView.setText("发表评论");
            addPhoto.setImageResource(R.drawable.ic_circle_comment_photo);
            addPhoto.setEnabled(true);
        } else {
            titleView.setText("发表回复");
            addPhoto.setImageResource(R.drawable.ic_circle_comment_photo_disable);
            addPhoto.setEnabled(false);
        }

        setupContentTouch();
        emojiView.setEditText(contentEdit);
        voiceRecorder = new AudioRecorder();

        // Photos are shown three per row.
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new CommentImageAdapter(this);
        photoList.setAdapter(photoAdapter);

        // Each tick adds a second, shows it and schedules the next message 1 itself. The loop
        // therefore runs until removeMessages(1) in finishRecording or cancelRecording. After 65
        // ticks the label shows formatMinuteSecond(65).
        timerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                elapsedSeconds++;
                addDuration.setText(DateUtil.formatMinuteSecond(elapsedSeconds));
                sendEmptyMessageDelayed(1, 1000);
            }
        };

        // While a kept recording is shown (audioLayout visible), every touch only shows a toast
        // and returns false. Otherwise all events are consumed so the press-and-release sequence
        // reaches this listener.
        voicePress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                boolean result = false;
                if (audioLayout.getVisibility() == View.VISIBLE) {
                    ToastUtil.show(CircleCommentEditActivity.this, "请先删除录音");
                } else {
                    switch (event.getAction()) {
                        //按下
                        case MotionEvent.ACTION_DOWN:
                            voicePress.setImageResource(R.drawable.ic_speak_active);
                            voiceLabel.setText("正在说话");

                            // A second ACTION_DOWN while already recording changes only the icon
                            // and label.
                            if (recording) {

                            } else {
                                recordStartTime = System.currentTimeMillis();

                                File dir = StorageUtil.getStorageDir(CircleCommentEditActivity.this, StoragePaths.AUDIO_DIR);
                                if (!dir.exists()) {
                                    dir.mkdirs();
                                }
                                // The audio file is named after the start time in milliseconds,
                                // inside the app's audio storage directory, which is created first
                                // if needed.
                                audioFile = new File(dir, "" + recordStartTime);
                                startRecording(audioFile.getAbsolutePath(), event);
                                Logger.d("Voice", "start record...");
                                recording = true;
                            }
                            break;
                        //移动
                        case MotionEvent.ACTION_MOVE:
                            break;
                        //弹起
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            // The length is measured from recordStartTime. A 1500 ms press is
                            // discarded with a toast and its file is deleted; a 2300 ms press is
                            // kept through finishRecording.
                            if (recording) {
                                long duration = System.currentTimeMillis() - recordStartTime;
                                if (duration < 2000) {
                                    discardShortRecording();
                                } else {
                                    finishRecording();
                                }
                                recording = false;
                            }

                            Logger.d("Voice", "stop record.");
                            // The recorder is told to stop on every release, even when no
                            // recording was running.
                            voiceRecorder.stopRecording();

                            voicePress.setImageResource(R.drawable.ic_speak_normal);
                            voiceLabel.setText("按住说话");
                            // Only the label is reset here; elapsedSeconds keeps its count until
                            // cancelRecording or the delete button clears it.
                            addDuration.setText("00:00");
                            break;
                        default:
                            break;
                    }
                    result = true;
                }
                return result;
            }
        });

        // Captured and picked images are stored in the app's own cache directory under IMAGE_DIR.
        mediaPicker = new PhotoPicker(this, StorageUtils.getOwnCacheDirectory(this, StoragePaths.IMAGE_DIR));
        mediaPicker.setCallback(this);
    }

    /**
     * Tapping the text field while the emoji or voice panel is open closes both panels and brings
     * up the keyboard. Returning false lets the EditText still handle the touch, for example to
     * place the cursor.
     */
    private void setupContentTouch() {
        contentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (emojiView.getVisibility() == View.VISIBLE || voiceLayout.getVisibility() == View.VISIBLE) {
                        emojiView.setVisibility(View.GONE);
                        voiceLayout.setVisibility(View.GONE);
                        AppUtils.showKeyboard(CircleCommentEditActivity.this, contentEdit);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Vibrates for 300 ms as feedback, starts the recorder, records the begin time used for the
     * duration, and schedules the limit runnable at 5*60*1000-1000 = 299000 ms. The first timer
     * tick is one second later.
     */
    private void startRecording(String path, MotionEvent event) {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(300);

        voiceRecorder.startRecording(path);
        recordBeginMillis = System.currentTimeMillis();
        stopRecordRunnable = new Runnable() {
            @Override
            public void run() {
                // When it fires, it sets the captured touch event's action to ACTION_UP and clears
                // the field, so later cleanup does not try to remove it.
                event.setAction(MotionEvent.ACTION_UP);
                stopRecordRunnable = null;
            }
        };
        mainHandler.postDelayed(stopRecordRunnable, (5 * 60 * 1000) - 1000);
        timerHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Stops the tick loop and the pending limit runnable, then takes the whole seconds since
     * recordBeginMillis, truncated so 2.9 s gives 2. audioFile is kept for playback and upload.
     */
    public void finishRecording() {
        timerHandler.removeMessages(1);
        if (stopRecordRunnable != null) {
            mainHandler.removeCallbacks(stopRecordRunnable);
            stopRecordRunnable = null;
        }

        recordSeconds = (int) ((System.currentTimeMillis() - recordBeginMillis) / 1000);

        audioInfo = new AudioInfo();
        audioInfo.setDuration(recordSeconds);

        audioLayout.setVisibility(View.VISIBLE);
        // The bubble background grows with length: up to 60 s is ic_voice_1, up to 180 s
        // ic_voice_2, and longer ic_voice_3. For example, 125 s picks ic_voice_2.
        if (recordSeconds <= 60) {
            audioPlayLayout.setBackgroundResource(R.drawable.ic_voice_1);
        } else if (recordSeconds <= 180) {
            audioPlayLayout.setBackgroundResource(R.drawable.ic_voice_2);
        } else {
            audioPlayLayout.setBackgroundResource(R.drawable.ic_voice_3);
        }
        durationText.setText(DateUtil.formatMinuteSecondChinese(recordSeconds));
    }

    /**
     * Used for too-short recordings and from onDestroy. It stops the timers and recorder, deletes
     * the audio file and clears audioFile, so no recording is left behind.
     */
    public void cancelRecording() {
        timerHandler.removeMessages(1);
        if (stopRecordRunnable != null) {
            mainHandler.removeCallbacks(stopRecordRunnable);
            stopRecordRunnable = null;
        }
        voiceRecorder.stopRecording();

        if (audioFile != null && audioFile.exists()) {
            audioFile.delete();
            audioFile = null;
        }
        elapsedSeconds = 0;
    }

    public void discardShortRecording() {
        cancelRecording();
        ToastUtil.show(this, "录音时间不能少于2秒");
    }

    /**
     * xUtils binds clicks on these ids to this method, which branches on the clicked view's id.
     */
    @Event({R.id.TextView_Send, R.id.RelativeLayout_Audio_Play, R.id.ImageView_Delete, R.id.ImageView_Add_Photo, R.id.ImageView_Add_To, R.id.ImageView_Add_Voice, R.id.ImageView_Add_Expression})
    private void onClick(View v) {
        if (v.getId() == R.id.TextView_Send) {
            submit();
        } else if (v.getId() == R.id.RelativeLayout_Audio_Play) {
            // Toggles playback. If playAudio throws, the exception is only printed, the label
            // keeps its play icon and playing stays false.
            if (playing) {
                stopAudio();
                playLabel.setImageResource(R.drawable.ic_voice_start);
                playing = false;
            } else {
                try {
                    playAudio();
                    playLabel.setImageResource(R.drawable.ic_voice_stop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (v.getId() == R.id.ImageView_Delete) {
            // Removing the recording hides audioLayout, which submit reads as "no audio" and which
            // lets the press button record again. It also drops audioInfo and deletes the file.
            audioLayout.setVisibility(View.GONE);
            if (audioInfo != null) {
                audioInfo = null;
            }

            if (audioFile != null && audioFile.exists()) {
                audioFile.delete();
                audioFile = null;
            }
            elapsedSeconds = 0;
        } else if (v.getId() == R.id.ImageView_Add_Photo) {
            AppUtils.hideKeyboard(this, contentEdit);
            // The photo dialog opens only while fewer than 10 images are listed.
            if (photoAdapter.getImagePaths().size() < 10) {
                showAddPhotoDialog();
            }
        } else if (v.getId() == R.id.ImageView_Add_To) {
            AppUtils.hideKeyboard(this, contentEdit);
            // Uses request code 1, which onActivityResult treats as the list of mentioned names.
            ActivityNavigator.startSelectAttentForResult(this, 1);
        } else if (v.getId() == R.id.ImageView_Add_Voice) {
            // The voice and emoji panels never show together: each button toggles its own panel
            // and hides the other.
            AppUtils.hideKeyboard(this, contentEdit);
            if (emojiView.getVisibility() == View.VISIBLE) {
                emojiView.setVisibility(View.GONE);
            }
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                voiceLayout.setVisibility(View.GONE);
            } else {
                voiceLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.ImageView_Add_Expression) {
            AppUtils.hideKeyboard(this, contentEdit);
            if (voiceLayout.getVisibility() == View.VISIBLE) {
                voiceLayout.setVisibility(View.GONE);
            }

            if (emojiView.getVisibility() == View.VISIBLE) {
                emojiView.setVisibility(View.GONE);
            } else {
                emojiView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The shared player is stopped and reset before each setDataSource because it is reused.
     * prepare runs synchronously. playing is set only after start returns, so if any step throws
     * it stays false.
     */
    private void playAudio() throws IllegalArgumentException,
            SecurityException, IllegalStateException, IOException {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        player.reset();
        player.setDataSource(audioFile.getAbsolutePath());
        player.prepare();
        player.start();

        // When playback ends by itself, the play icon and the playing flag are restored.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                playLabel.setImageResource(R.drawable.ic_voice_start);
                playing = false;
            }
        });

        playing = true;
    }

    /**
     * Only stops playback; the player is reset the next time playAudio runs.
     */
    private void stopAudio() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onResult(Intent data, File file) {
        // A null file from the picker is ignored.
        if (file != null) {
            photoAdapter.addImage(file);
        }
    }

    /**
     * Holds the absolute paths of the chosen images in display order and rejects a path it already
     * holds. It also handles clicks on each tile's delete button.
     */
    class CommentImageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private Context context;
        private List<String> imagePaths = new ArrayList<>();

        public CommentImageAdapter(Context context) {
            this.context = context;
        }

        public void addImage(File file) {
            if (imagePaths.contains(file.getAbsolutePath())) {
                ToastUtil.show(CircleCommentEditActivity.this, "重复照片");
            } else {
                imagePaths.add(file.getAbsolutePath());
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return imagePaths.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item layout's own layout params are not applied by
            // the grid.
            View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_article_img, null);
            ImageViewHolder holder = new ImageViewHolder(itemView);
            // The adapter is the one click listener for every delete button; bind sets the
            // position each button stands for in its tag.
            holder.itemView.findViewById(R.id.ImageView_Article_Del).setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.ImageView_Article_Info);
            String file = imagePaths.get(position);
            Logger.d("Article", "file = " + file);
            ImageLoader.getInstance().displayImage("file://" + file, imageView);
            // The tag is refreshed on every bind. notifyDataSetChanged after a removal rebinds all
            // tiles, so the tags match the shifted positions.
            holder.itemView.findViewById(R.id.ImageView_Article_Del).setTag(Integer.valueOf(position));
        }

        @Override
        public void onClick(final View view) {
            if (view.getId() == R.id.ImageView_Article_Del) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CircleCommentEditActivity.this);
                // The first entry of del_img_arr removes the image at the tapped tile's position;
                // any other entry just closes the dialog.
                builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            int position = (Integer) view.getTag();
                            imagePaths.remove(position);
                            notifyDataSetChanged();
                        } else {
                            dialog.dismiss();
                        }
                    }
                });

                builder.create().show();
            }
        }

        /**
         * Returns the live list, not a copy; UploadTask iterates this same list.
         */
        public List<String> getImagePaths() {
            return imagePaths;
        }

        class ImageViewHolder extends RecyclerView.ViewHolder {

            public ImageViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Entry 0 of add_img_choice takes a photo after the permission check; entry 1 opens the
     * gallery picker.
     */
    private void showAddPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    requestCameraPermission();
                } else if (which == 1) {
                    mediaPicker.pickImage();
                }
            }
        });

        android.app.Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Asks only for whichever of camera and storage-write is still missing, using request code 1.
     * When both are already granted, the camera opens at once.
     */
    private void requestCameraPermission() {
        int cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Logger.d("CircleCommentEditActivity", "permission = " + cameraGranted + "," + storageGranted);

        List<String> permissions = new ArrayList<>();
        if (cameraGranted != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (storageGranted != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (permissions.size() > 0) {
            String[] perms = new String[permissions.size()];
            for (int i = 0; i < perms.length; i++) {
                perms[i] = permissions.get(i);
            }
            ActivityCompat.requestPermissions(this, perms, 1);
        } else {
            mediaPicker.takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every requested permission must be granted before the camera opens. An empty result
        // array, as with an interrupted request, is ignored.
        if (requestCode == 1 && grantResults.length > 0) {
            boolean grantPermissions = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    grantPermissions = false;
                    break;
                }
            }

            if (grantPermissions) {
                mediaPicker.takePhoto();
            } else {
                showPermissionDenied();
            }
        }
    }

    private void showPermissionDenied() {
        ToastUtil.show(this, R.string.need_grant_camera_permission);
    }

    /**
     * Refuses to send when there is no audio, no images and empty text. Text alone goes straight
     * to sendComment. Otherwise UploadTask runs with the user id and token as params[0] and
     * params[1].
     */
    private void submit() {
        content = contentEdit.getText().toString();
        boolean hasAudio = audioLayout.getVisibility() == View.VISIBLE;
        boolean hasImage = photoAdapter.getItemCount() > 0;
        if (audioLayout.getVisibility() == View.GONE && StringUtil.isEmpty(content) && !hasImage) {
            ToastUtil.show(this, R.string.content_not_null);
            return;
        }

        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (!hasImage && !hasAudio) {
            sendComment();
        } else {
            new UploadTask().execute(userInfo.getUserId(), userInfo.getToken());
        }
    }

    /**
     * Publishes to the comment or the child-comment endpoint depending on replyInfo's type. It
     * passes the text, the uploaded image keys and audioInfo, which is null when there is no
     * recording.
     */
    private void sendComment() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        final Dialog dialog = DialogHelper.showProgressDialogRes(this, 0, R.string.submiting_data);

        String url = "https://sns.example/v1/api/sns/createComment";
        if (replyInfo.getType() != 1) {
            url = "https://sns.example/v1/api/sns/createChildComment";
        }

        CircleApi.publishComment(url, userInfo.getUserId(), userInfo.getToken(), replyInfo, content, imageKeys, audioInfo, new ResponseCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();

                // On success it toasts, notifies listeners through EventBus and closes. A
                // server-side rejection shows the server's message and keeps the screen open, so
                // the user can send again.
                if (response.isSuccessfull()) {
                    ToastUtil.show(CircleCommentEditActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new CommentPublishedEvent());
                    finish();
                } else {
                    ToastUtil.show(CircleCommentEditActivity.this, response.getMsg());
                }
            }

            @Override
            public void onFailure(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtil.show(CircleCommentEditActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Uploads the voice file and any images on a background thread. Each file needs its own upload
     * token, and the resulting keys are stored on the activity before sendComment runs on the main
     * thread.
     */
    class UploadTask extends AsyncTask<String, Void, UploadKeyQNResponse> {

        private Dialog progressDialog;
        private List<String> images;

        /**
         * 1-上传音频
         * 2-上传相片
         * 3-上传音频+相片
         */
        private int uploadMode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread. It keeps a reference to the grid's list and picks the mode
            // from whether images exist and whether a recording is shown. For example, two photos
            // plus a voice clip give mode 3.
            images = photoAdapter.getImagePaths();
            if (!images.isEmpty() && audioLayout.getVisibility() == View.VISIBLE) {
                uploadMode = 3;
            } else if (!images.isEmpty()) {
                uploadMode = 2;
            } else {
                uploadMode = 1;
            }
            progressDialog = DialogHelper.showProgressDialogRes(CircleCommentEditActivity.this, 0, R.string.submiting_file);
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... params) {
            // Parameter order follows submit: user id first, then token.
            String userId = params[0];
            String token = params[1];

            if (uploadMode == 1 || uploadMode == 3) {
                // If the audio already has a url from an earlier attempt, it is not uploaded
                // again. Otherwise a fresh token is fetched and the file is posted with the
                // returned key and token as form fields. A missing token or unexpected reply ends
                // the task with null.
                if (StringUtil.isEmpty(audioInfo.getUrl())) {
                    UploadKeyQNResponse uploadTokenResponse = UploadTokenApi.getUploadToken(userId, token);
                    if (uploadTokenResponse != null && uploadTokenResponse.isSuccessfull() && uploadTokenResponse.getResult() != null) {
                        UploadKeyQN uploadKeyQN = uploadTokenResponse.getResult();

                        Map<String, String> formParams = new HashMap<>();
                        formParams.put("key", uploadKeyQN.getKey());
                        formParams.put("token", uploadKeyQN.getToken());

                        // The file-name form value is the path's hashCode written as a decimal
                        // string.
                        Object rsp = FileUploader.getInstance().upload(formParams, audioFile.getAbsolutePath().hashCode() + "", audioFile.getAbsolutePath(), "audio/*", "https://upload.qiniu.com/");
                        if (rsp != null && rsp instanceof UploadFileQNResponse) {
                            UploadFileQNResponse response = (UploadFileQNResponse) rsp;
                            audioInfo.setUrl(response.getKey());
                        } else {
                            return null;
                        }
                    } else {
                        return null;
                    }
                }
            }

            if (uploadMode == 2 || uploadMode == 3) {
                for (String image : images) {
                    // Images that already have a key are skipped, so a retry resumes where the
                    // last run failed. Each new image is compressed first, and its key is stored
                    // under the original path. The first failure stops the loop, keeping the keys
                    // gained so far.
                    if (!uploadedKeys.containsKey(image)) {
                        UploadKeyQNResponse uploadTokenResponse = UploadTokenApi.getUploadToken(userId, token);
                        if (uploadTokenResponse != null && uploadTokenResponse.isSuccessfull() && uploadTokenResponse.getResult() != null) {
                            UploadKeyQN uploadKeyQN = uploadTokenResponse.getResult();

                            Map<String, String> formParams = new HashMap<>();
                            formParams.put("key", uploadKeyQN.getKey());
                            formParams.put("token", uploadKeyQN.getToken());

                            String path = ImageUtil.compressImage(getApplicationContext(), image);
                            Object rsp = FileUploader.getInstance().upload(formParams, image.hashCode() + "", new File(path).getAbsolutePath(), "image/*", "https://upload.qiniu.com/");
                            if (rsp != null && rsp instanceof UploadFileQNResponse) {
                                UploadFileQNResponse response = (UploadFileQNResponse) rsp;
                                uploadedKeys.put(image, response.getKey());
                            } else {
                                return null;
                            }
                        } else {
                            return null;
                        }
                    }
                }
            }

            // An empty, non-null response only signals that every needed upload finished.
            return new UploadKeyQNResponse();
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse uploadKeyQNResponse) {
            super.onPostExecute(uploadKeyQNResponse);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A null result shows the file-failure toast. Tapping send again reruns the task,
            // reusing the keys already stored.
            if (uploadKeyQNResponse == null) {
                ToastUtil.show(CircleCommentEditActivity.this, R.string.file_submit_fail);
            } else {
                if (uploadMode == 1) {
                    boolean uploaded = !StringUtil.isEmpty(audioInfo.getUrl());
                    if (uploaded) {
                        sendComment();
                    }
                } else if (uploadMode == 2) {
                    // All images count as uploaded once uploadedKeys has at least as many entries
                    // as the grid has paths.
                    boolean uploaded = uploadedKeys.size() >= images.size();
                    if (uploaded) {
                        mergeImageKeys();
                        sendComment();
                    }
                } else if (uploadMode == 3) {
                    boolean audioUploaded = !StringUtil.isEmpty(audioInfo.getUrl());
                    boolean imageUploaded = uploadedKeys.size() >= images.size();
                    if (audioUploaded && imageUploaded) {
                        mergeImageKeys();
                        sendComment();
                    }
                }
            }
        }

        /**
         * Rebuilds imageKeys in grid order from uploadedKeys and skips repeated keys. With images
         * [a, b] and uploadedKeys {a: k1, b: k2}, the result is [k1, k2].
         */
        private void mergeImageKeys() {
            imageKeys.clear();
            for (int i = 0; i < images.size(); i++) {
                String key = uploadedKeys.get(images.get(i));
                if (!imageKeys.contains(key)) {
                    imageKeys.add(key);
                }
            }
        }
    }
}
