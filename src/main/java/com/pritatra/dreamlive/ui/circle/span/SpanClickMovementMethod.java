package com.pritatra.dreamlive.ui.circle.span;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Dispatches taps to ClickableSpans and ClickableImageSpans. Unlike LinkMovementMethod it consumes
 * only touches that hit a span, so a tap elsewhere falls through to the row's own click listener.
 */
public class SpanClickMovementMethod extends LinkMovementMethod {
    private static SpanClickMovementMethod instance;

    /**
     * One shared instance serves every view; it keeps no per-view state.
     */
    public static SpanClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            // Moves and cancels are not consumed.
            return false;
        }
        // The touch point is converted to layout coordinates by removing padding and adding
        // scroll.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        // A tap right of the line's end hits no character, so no span either.
        if (x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        ClickableImageSpan[] images = buffer.getSpans(offset, offset, ClickableImageSpan.class);
        if (links.length == 0 && images.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // A ClickableSpan wins over an image span at the same offset.
            if (links.length != 0) {
                links[0].onClick(widget);
            } else {
                images[0].onClick(widget);
            }
        }
        // Returning true on ACTION_DOWN claims the gesture, so the matching ACTION_UP arrives
        // here.
        return true;
    }
}
