package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that, once a code is sent, stays disabled for a number of seconds and shows the time
 * left, then gets its own label back.
 */
public class CounterDownButton extends Button {

    public CounterDownButton(Context context) {
        super(context);
    }

    public CounterDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows text followed by the seconds left, for example "已发送(59s)".
     */
    public void startCountDown(final String text, int seconds) {
        // The label is saved before the first tick replaces it, so onFinish can restore it.
        final CharSequence label = getText();
        setEnabled(false);
        new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up so the count begins at the full seconds: 58,400 ms left shows 59s.
                setText(text + "(" + (millisUntilFinished + 999) / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                setText(label);
                setEnabled(true);
            }
        }.start();
    }
}
