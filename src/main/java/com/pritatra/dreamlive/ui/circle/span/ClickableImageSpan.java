package com.pritatra.dreamlive.ui.circle.span;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * An image inside text that reacts to taps. ImageSpan is no ClickableSpan, so the click only
 * arrives through SpanClickMovementMethod.
 */
public abstract class ClickableImageSpan extends ImageSpan {

    public ClickableImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    /**
     * Called on touch up by SpanClickMovementMethod, with the TextView as v, when no ClickableSpan
     * sits at the same offset.
     */
    public abstract void onClick(View v);
}
