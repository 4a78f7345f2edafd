// Stand-in for PLDroidCameraStreaming's CameraStreamingManager, with no camera and no encoder: it
// reports the states the app switches on, on the main looper: PREPARING (0) after prepare, READY
// (1) after resume, CONNECTING (2) then STREAMING (3) after startStreaming once ready, SHUTDOWN (4)
// when streaming stops (stopStreaming or pause). Zoom is not supported; focus, filters and camera
// switches have nothing to act on.
package com.pili.pldroid.streaming;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.pili.pldroid.streaming.widget.AspectFrameLayout;

import java.util.List;

public class CameraStreamingManager {
    private static final int PREPARING = 0;
    private static final int READY = 1;
    private static final int CONNECTING = 2;
    private static final int STREAMING = 3;
    private static final int SHUTDOWN = 4;

    public enum EncodingType { SW_VIDEO_WITH_SW_AUDIO_CODEC, SW_VIDEO_CODEC }

    public interface StreamingStateListener {
        void onStateChanged(int state, Object extra);

        boolean onStateHandled(int state, Object extra);
    }

    public interface StreamingSessionListener {
        boolean onRecordAudioFailedHandled(int err);

        boolean onRestartStreamingHandled(int err);

        Camera.Size onPreviewSizeSelected(List<Camera.Size> sizes);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StreamingStateListener stateListener;
    private boolean ready;
    private boolean streaming;

    /**
     * The constructor ignores all its arguments here, whereas the real manager renders the camera
     * preview into the given GLSurfaceView.
     */
    public CameraStreamingManager(Context context, AspectFrameLayout layout, GLSurfaceView preview, EncodingType type) {
    }

    /**
     * Every argument is ignored and true is returned, whereas the real prepare applies these
     * settings and can return false.
     */
    public boolean prepare(CameraStreamingSetting camera, MicrophoneStreamingSetting microphone, Object watermark,
                           StreamingProfile profile) {
        report(PREPARING);
        return true;
    }

    public synchronized void resume() {
        ready = true;
        report(READY);
    }

    public synchronized void pause() {
        ready = false;
        stopStreaming();
    }

    public synchronized void destroy() {
        ready = false;
        streaming = false;
        handler.removeCallbacksAndMessages(null);
    }

    public synchronized boolean startStreaming() {
        if (!ready || streaming) {
            return false;
        }
        streaming = true;
        report(CONNECTING);
        report(STREAMING);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        report(SHUTDOWN);
        return true;
    }

    private void report(final int state) {
        handler.post(() -> {
            if (stateListener != null) {
                stateListener.onStateChanged(state, null);
            }
        });
    }

    public void setStreamingStateListener(StreamingStateListener listener) {
        stateListener = listener;
    }

    public void setSurfaceTextureCallback(SurfaceTextureCallback callback) {
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
    }

    public void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
    }

    public void setFocusAreaIndicator(ViewGroup focusLayout, View indicator) {
    }

    public void updateEncodingType(EncodingType type) {
    }

    public boolean isZoomSupported() {
        return false;
    }

    public int getMaxZoom() {
        return 0;
    }

    public void setZoomValue(int value) {
    }

    public void doSingleTapUp(int x, int y) {
    }

    public void switchCamera() {
    }
}
