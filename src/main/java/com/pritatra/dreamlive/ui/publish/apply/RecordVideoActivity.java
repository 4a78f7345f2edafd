/*
 * Drives the camera and MediaRecorder for one recording at a time. The camera opens only once both
 * the preview surface exists and all three permissions are granted, whichever comes last, and
 * closes with the surface. The record button is enabled only while the camera is open and toggles
 * on whether a recorder exists. startRecording unlocks the camera to the recorder and
 * releaseRecorder locks it back. A finished recording is handed to the review screen by its path.
 */
package com.pritatra.dreamlive.ui.publish.apply;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.pritatra.camera.CameraPreview;
import com.pritatra.camera.GestureTracker;
import com.pritatra.camera.OrientationTracker;
import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.global.StoragePaths;
import com.pritatra.dreamlive.ui.ActivityNavigator;
import com.pritatra.dreamlive.ui.BaseActivity;
import com.pritatra.dreamlive.util.Logger;
import com.pritatra.dreamlive.util.ToastUtil;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Records the anchor's certification video on a 3:4 portrait preview, with the front camera when
 * there is one, then opens the recording for review and submission. Going back from the review
 * records again.
 */
@ContentView(R.layout.activity_record_video)
public class RecordVideoActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = "RecordVideoActivity";
    /**
     * All three must be granted before the camera opens; hasPermissions checks each in turn.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @ViewInject(R.id.CameraPreview_Record)
    private CameraPreview preview;

    @ViewInject(R.id.Button_Record)
    private Button recordButton;

    private int cameraId;
    private Camera camera;
    /**
     * Refilled by openCamera; its facing and orientation drive both the preview turn and the
     * recording's orientation hint.
     */
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Non-null only from startRecording until releaseRecorder, so it marks a recording in
     * progress.
     */
    private MediaRecorder recorder;
    private File videoFile;
    /**
     * Lets a late permission grant know whether it may open the camera at once.
     */
    private boolean hasSurface;
    private OrientationTracker orientationTracker;
    private GestureTracker gestureTracker = new GestureTracker();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Camera 1 is the front camera on devices that have two, as in the live broadcast.
        cameraId = Camera.getNumberOfCameras() > 1 ? 1 : 0;
        orientationTracker = new OrientationTracker(this);
        preview.getHolder().addCallback(this);
        preview.setOnTouchListener(this);
        // Stays disabled until openCamera succeeds, so startRecording never gets a null camera.
        recordButton.setEnabled(false);
        if (!hasPermissions()) {
            // Request code 1 is the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request gives an empty result array and is skipped. The grants are re-read
        // through hasPermissions, so one refusal among the three leads to the toast.
        if (requestCode == 1 && grantResults.length > 0) {
            if (hasPermissions()) {
                // The surface may already be there; otherwise surfaceCreated opens the camera.
                if (hasSurface) {
                    openCamera();
                }
            } else {
                ToastUtil.show(this, R.string.need_grant_camera_permission);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker runs only while the screen is in front; startRecording reads its last
        // rotation.
        orientationTracker.enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
        orientationTracker.disable();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (hasPermissions()) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.d(TAG, "preview size " + width + "x" + height);
    }

    /**
     * The surface goes when the screen leaves; a recording still running is dropped with it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        // The recorder is released before the camera because releaseRecorder locks the camera,
        // which must not be null yet.
        if (recorder != null) {
            releaseRecorder();
            videoFile.delete();
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        recordButton.setEnabled(false);
    }

    private void openCamera() {
        try {
            camera = Camera.open(cameraId);
            Camera.getCameraInfo(cameraId, cameraInfo);
            // The screen is portrait: a front camera's image is mirrored, so its turn is reversed.
            camera.setDisplayOrientation(isFrontCamera() ? (360 - cameraInfo.orientation) % 360 : cameraInfo.orientation);
            camera.setPreviewDisplay(preview.getHolder());
            camera.startPreview();
            recordButton.setEnabled(true);
        } catch (Exception e) {
            Logger.e(TAG, "open camera failed: " + e.getMessage());
            // A camera that did open is released, leaving camera null and the button disabled.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            ToastUtil.show(this, R.string.record_camera_failed);
        }
    }

    private boolean isFrontCamera() {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * A tap on the preview focuses the camera; it is not used while recording.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            gestureTracker.recordStart(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (gestureTracker.trackMove(event).getGestureType() == 107 && camera != null && recorder == null) {
                camera.autoFocus(null);
            }
            gestureTracker.reset();
        }
        // Returning true claims the touch, which Android needs in order to deliver the later
        // release event here.
        return true;
    }

    @Event(R.id.Button_Record)
    private void onClick(View v) {
        if (recorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        // A millisecond timestamp in the name gives each recording its own file in the app's video
        // cache directory.
        videoFile = new File(StorageUtils.getOwnCacheDirectory(this, StoragePaths.VIDEO_DIR), "auth_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        try {
            // The camera is unlocked before it goes to the recorder, and the sources are set
            // before the profile, as MediaRecorder requires.
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.hasProfile(cameraId, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW));
            // The file is tagged with the way the device is held, so players show it upright.
            int rotation = orientationTracker.getLastRotation();
            // For example a back camera at 90 with a last rotation of 90 gives (90 + 90) % 360 =
            // 180; a front camera at 270 with the same rotation gives (270 - 90 + 360) % 360 =
            // 180.
            recorder.setOrientationHint(isFrontCamera() ? (cameraInfo.orientation - rotation + 360) % 360
                    : (cameraInfo.orientation + rotation) % 360);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(preview.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recordButton.setText(R.string.record_stop);
        } catch (Exception e) {
            Logger.e(TAG, "start recording failed: " + e.getMessage());
            // Releasing here locks the camera back, so the preview stays usable and the button
            // reads start again.
            releaseRecorder();
            ToastUtil.show(this, R.string.record_failed);
        }
    }

    /**
     * A recording stopped too soon holds no video and is dropped; otherwise it opens for review.
     */
    private void stopRecording() {
        boolean recorded = true;
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid data was recorded.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        releaseRecorder();
        if (recorded) {
            ActivityNavigator.startLocalVideoPlay(this, videoFile.getAbsolutePath());
        } else {
            videoFile.delete();
            ToastUtil.show(this, R.string.record_failed);
        }
    }

    private void releaseRecorder() {
        // The camera must still be open here, since lock takes it back after the unlock in
        // startRecording.
        recorder.reset();
        recorder.release();
        recorder = null;
        camera.lock();
        recordButton.setText(R.string.record_start);
    }
}
