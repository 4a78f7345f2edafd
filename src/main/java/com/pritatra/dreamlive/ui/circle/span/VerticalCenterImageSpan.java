/*
 * An ImageSpan that centres its drawable on the midpoint between the text's ascent and descent.
 * getSize widens the line metrics just enough to fit the image, and draw moves the canvas to that
 * same centre.
 */
package com.pritatra.dreamlive.ui.circle.span;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image drawn centred on the text line rather than sitting on the baseline.
 */
public class VerticalCenterImageSpan extends ImageSpan {

    public VerticalCenterImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            // The line grows only when the image is taller than the text.
            Paint.FontMetricsInt textFm = paint.getFontMetricsInt();
            // Ascent is negative, so the midpoint sits above the baseline. For example, ascent -40
            // and descent 10 give a centre of -15, so a 20-pixel image spans -25 to -5.
            int center = (textFm.ascent + textFm.descent) / 2;
            fm.ascent = fm.top = Math.min(textFm.ascent, center - rect.height() / 2);
            fm.descent = fm.bottom = Math.max(textFm.descent, center + rect.height() / 2);
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        // y is the baseline, so this puts the image's centre on the same midpoint that getSize
        // used.
        canvas.translate(x, y + (fm.ascent + fm.descent) / 2 - drawable.getBounds().height() / 2);
        drawable.draw(canvas);
        canvas.restore();
    }
}
