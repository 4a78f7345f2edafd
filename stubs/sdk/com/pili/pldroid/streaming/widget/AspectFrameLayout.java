// Stand-in for PLDroidCameraStreaming's AspectFrameLayout: a FrameLayout; with no camera picture
// there is no aspect to keep.
package com.pili.pldroid.streaming.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AspectFrameLayout extends FrameLayout {
    public enum SHOW_MODE { FULL }

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(SHOW_MODE mode) {
    }
}
