package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Settings row with a title on the left and, on the right, either an arrow or a value text. A tap
 * reports the row's view id.
 */
public class OptionItemView extends LinearLayout {
    private TextView titleView;

    private TextView valueView;

    private OnOptionClickListener listener;

    public OptionItemView(Context context) {
        this(context, null);
    }

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, e.g. 32 px at density 2.0. Only left and right are padded, so the row's
        // height comes from its layout params and the texts.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        titleView = new TextView(context);
        // Zero width with weight 1 gives the title all the width the value text leaves. That keeps
        // the value against the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        valueView = new TextView(context);
        addView(valueView);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap is ignored.
                if (listener != null) {
                    // A row with no id set reports View.NO_ID, so rows must have ids to be told
                    // apart.
                    listener.onOptionClick(getId());
                }
            }
        });
    }

    public void setOption(OptionStyle style, String title) {
        setOption(style, title, null);
    }

    /**
     * The value shows only in the TEXT style; the ARROW style shows an arrow instead.
     */
    public void setOption(OptionStyle style, String title, String value) {
        titleView.setText(title);
        // In ARROW style the value is dropped. In TEXT style a null value shows as empty text.
        valueView.setText(style == OptionStyle.ARROW ? ">" : value);
    }

    /**
     * Replaces the right-hand text.
     */
    public void setHint(String hint) {
        // This sets the text itself, not the TextView hint, so in ARROW style it replaces the
        // arrow.
        valueView.setText(hint);
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.listener = listener;
    }

    public enum OptionStyle {
        ARROW, TEXT
    }

    public interface OnOptionClickListener {
        void onOptionClick(int id);
    }
}
