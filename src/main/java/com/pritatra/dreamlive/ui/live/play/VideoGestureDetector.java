package com.pritatra.dreamlive.ui.live.play;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.data.notice.VideoPrefs;
import com.pritatra.dreamlive.util.ScreenBrightness;

/**
 * Gestures on the landscape video: a double tap pauses or resumes, a vertical swipe sets the
 * brightness and a horizontal swipe seeks (only with a gesture listener, i.e. for replays), with
 * FastForwardPopup showing the target. Swipes are off when the gesture setting is off.
 */
public class VideoGestureDetector {

    /**
     * The seek target of a horizontal swipe.
     */
    public interface GestureListener {
        long getPosition();

        long getDuration();

        void onSeek(long position);
    }

    /**
     * The gesture of the current touch. The first scroll fixes it, and it goes back to MODE_NONE
     * on up or cancel.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_PAUSE = 1;
    private static final int MODE_BRIGHTNESS = 2;
    private static final int MODE_SEEK = 3;
    /**
     * A swipe across the whole width moves 120 s.
     */
    private static final long SEEK_RANGE = 120 * 1000;

    private Activity activity;
    private GestureDetector detector;
    private GestureListener listener;
    private FastForwardPopup popup;
    private int mode = MODE_NONE;
    private float startBrightness;
    private long seekStart;
    private long seekTarget;

    public VideoGestureDetector(Activity activity) {
        this.activity = activity;
        popup = new FastForwardPopup(activity);
        detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Goes through the pause button, so the screen's pause state and icons follow.
                mode = MODE_PAUSE;
                VideoGestureDetector.this.activity.findViewById(R.id.ImageView_Video_Pause_Landscape).performClick();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return onSwipe(e2.getX() - e1.getX(), e2.getY() - e1.getY());
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * True when a gesture took the event; a plain tap stays with the caller.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        int action = event.getAction();
        // A seek is applied only when the finger lifts or the touch is cancelled, so one swipe
        // gives one onSeek.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mode == MODE_SEEK) {
                popup.dismiss();
                // MODE_SEEK is only set when a listener is present, so it is never null here.
                listener.onSeek(seekTarget);
            }
            // Any gesture, the double tap included, counts as handled, so the caller never sees it
            // as a plain tap.
            handled = mode != MODE_NONE;
            mode = MODE_NONE;
        }
        return handled;
    }

    /**
     * The first move decides the gesture by its larger direction.
     */
    private boolean onSwipe(float dx, float dy) {
        if (!VideoPrefs.isGestureEnabled(activity)) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        // The gesture is chosen only on the first move. Later moves keep it even if the direction
        // turns.
        if (mode == MODE_NONE) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (listener == null) {
                    return false;
                }
                mode = MODE_SEEK;
                // The start position is taken once. dx is measured from the touch-down point, so
                // each delta is the whole distance from there.
                seekStart = listener.getPosition();
            } else {
                mode = MODE_BRIGHTNESS;
                int stored = VideoPrefs.getBrightness(activity);
                // -1 means nothing is stored, so the system brightness is used. Both are on a
                // 0–255 scale, turned into 0–1 here.
                startBrightness = (stored == -1 ? ScreenBrightness.fromContext(activity).getBrightness() : stored) / 255.0f;
            }
        }
        if (mode == MODE_SEEK) {
            long duration = listener.getDuration();
            // A swipe over half the width to the left gives -60000 ms.
            long delta = (long) (dx / root.getWidth() * SEEK_RANGE);
            // The target is kept within 0..duration. At 10 s, a swipe of -30 s lands on 0.
            seekTarget = Math.max(0, Math.min(duration, seekStart + delta));
            popup.update(delta >= 0, ProgressController.formatTime(seekTarget) + "/" + ProgressController.formatTime(duration),
                    Math.abs(delta / 1000) + "s");
            if (!popup.isShowing()) {
                popup.showAtLocation(root, Gravity.CENTER, 0, 0);
            }
        } else if (mode == MODE_BRIGHTNESS) {
            // Swiping up over the whole height goes from dark to full brightness.
            float brightness = Math.max(0.01f, Math.min(1.0f, startBrightness - dy / root.getHeight()));
            ScreenBrightness.setBrightness(activity, brightness);
            // Saved on the 0–255 scale that VideoSettingPopup's brightness bar reads. The 0.01
            // floor is stored as 2.
            VideoPrefs.setBrightness(activity, (int) (brightness * 255));
        }
        return true;
    }
}
