/*
 * A SurfaceView that reports a 3:4 width-to-height size, growing whichever side is too short for
 * that ratio rather than shrinking the other.
 */
package com.pritatra.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;

public class CameraPreview extends SurfaceView {
    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);

        // For 1080x1920, 1080 < 1440, so width becomes 1440; 1200x1200 gives height 1600 instead.
        // The reported size can exceed what the spec allows.
        if (width < height * 0.75) {
            width = (int) (height * 0.75 + 0.5);
        } else {
            height = (int) (width / 0.75 + 0.5);
        }

        setMeasuredDimension(width, height);
    }
}
