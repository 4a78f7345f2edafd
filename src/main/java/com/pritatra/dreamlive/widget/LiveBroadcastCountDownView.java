package com.pritatra.dreamlive.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows how long the live has been running as HH:mm:ss, updated every second while started.
 */
public class LiveBroadcastCountDownView extends TextView {
    /**
     * Time counted before the current run; the current run adds the time since startTime.
     */
    private long totalDuration;

    private long startTime;

    private boolean running;

    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            setText(format(getDuration()));
            postDelayed(this, 1000);
        }
    };

    public LiveBroadcastCountDownView(Context context) {
        super(context);
    }

    public LiveBroadcastCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        // Stopping first means a pending tick cannot redraw the old count after the reset.
        stop();
        totalDuration = 0;
        setText(format(0));
    }

    public void start() {
        if (!running) {
            running = true;
            // elapsedRealtime keeps counting in deep sleep and ignores changes to the wall clock.
            startTime = SystemClock.elapsedRealtime();
            // post shows the current count at once rather than a second later.
            post(tickTask);
        }
    }

    /**
     * Freezes the count; a later start() goes on from it.
     */
    public void stop() {
        if (running) {
            // The total is taken while running is still true, since getDuration adds the current
            // run only then.
            totalDuration = getDuration();
            running = false;
            removeCallbacks(tickTask);
        }
    }

    public void release() {
        // Unlike stop(), the time of the current run is not added to totalDuration.
        removeCallbacks(tickTask);
        running = false;
    }

    public String getFormatTotalDuration() {
        return format(getDuration());
    }

    private long getDuration() {
        return running ? totalDuration + SystemClock.elapsedRealtime() - startTime : totalDuration;
    }

    private static String format(long millis) {
        // 3,725,000 ms gives 01:02:05. Minutes wrap at 60, but hours do not.
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
