package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of the camera's focus indicator; the streaming manager moves the indicator inside it
 * to the tapped point.
 */
public class RotateLayout extends FrameLayout {

    public RotateLayout(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor.
     */
    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
