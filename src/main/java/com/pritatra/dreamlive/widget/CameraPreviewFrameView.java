package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Camera preview surface that turns a tap into a focus request and a pinch into a zoom factor
 * from 0 (none) to 1 (the camera's largest zoom).
 */
public class CameraPreviewFrameView extends GLSurfaceView {
    private TouchListener listener;

    private GestureDetector tapDetector;

    private ScaleGestureDetector scaleDetector;

    /**
     * Starts at 0, no zoom, and carries over from one pinch to the next.
     */
    private float zoomFactor = 0;

    public CameraPreviewFrameView(Context context) {
        this(context, null);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap is consumed only when a listener handles it.
                return listener != null && listener.onTouchFocus(e);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Example: at 0.3, a step with scale factor 1.1 gives 0.4. Results are clamped to
            // 0..1, so a fast pinch stops at the ends.
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers zooms in, pinching them together zooms out. Each step is
                // taken into zoomFactor, so the detector measures the next one from here.
                zoomFactor = Math.max(0, Math.min(1, zoomFactor + detector.getScaleFactor() - 1));
                if (listener != null) {
                    listener.onPinchZoom(zoomFactor);
                }
                return true;
            }
        });
    }

    public void setListener(TouchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of each gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        return true;
    }

    public interface TouchListener {
        boolean onTouchFocus(MotionEvent e);

        boolean onPinchZoom(float factor);
    }
}
