// Stand-in for PLDroidPlayer's PLVideoView: a player that decodes nothing. setVideoPath opens the
// path and reports prepared on the main looper (an empty path reports error -2, invalid uri);
// once prepared it plays unless paused, and its position runs with the clock while playing.
// Without decoding, the length is read from an HLS playlist (the sum of its #EXTINF segments);
// for other media, such as a live stream, getDuration() answers -1. No completion is reported,
// and there are no buffering, info or size events.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

public class PLVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PLMediaPlayer player = new PLMediaPlayer();
    private PLMediaPlayer.OnPreparedListener preparedListener;
    private PLMediaPlayer.OnErrorListener errorListener;
    private View bufferingIndicator;
    private boolean prepared;
    private boolean wantsPlay;
    /** The position in ms at playingSince (uptime ms), which is -1 while not playing. */
    private long position;
    private long playingSince = -1;
    private long duration = -1;
    private AVOptions options;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Kept only: nothing is decoded. */
    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setVideoPath(final String path) {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        playingSince = -1;
        position = 0;
        wantsPlay = true;
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(VISIBLE);
        }
        handler.post(() -> {
            if (TextUtils.isEmpty(path)) {
                if (errorListener != null) {
                    errorListener.onError(player, -2);
                }
                return;
            }
            duration = readDuration(path);
            prepared = true;
            if (bufferingIndicator != null) {
                bufferingIndicator.setVisibility(GONE);
            }
            if (preparedListener != null) {
                preparedListener.onPrepared(player);
            }
            if (wantsPlay) {
                start();
            }
        });
    }

    public void start() {
        wantsPlay = true;
        if (prepared && playingSince < 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        wantsPlay = false;
        position = getCurrentPosition();
        playingSince = -1;
    }

    public boolean isPlaying() {
        return playingSince >= 0;
    }

    public long getCurrentPosition() {
        return playingSince < 0 ? position : position + SystemClock.uptimeMillis() - playingSince;
    }

    public long getDuration() {
        return duration;
    }

    /** The sum of an HLS playlist's #EXTINF segment lengths in ms; -1 for media that is not one. */
    private static long readDuration(String path) {
        long ms = -1;
        try (Scanner in = new Scanner(new URL(path).openStream(), "UTF-8")) {
            while (in.hasNextLine()) {
                String line = in.nextLine();
                if (line.startsWith("#EXTINF:")) {
                    ms = Math.max(ms, 0) + Math.round(Double.parseDouble(line.substring(8).split(",")[0]) * 1000);
                }
            }
        } catch (IOException | RuntimeException e) {
            // not a playlist that can be read: the length stays unknown
        }
        return ms;
    }

    public void seekTo(long ms) {
        position = ms;
        if (playingSince >= 0) {
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void stopPlayback() {
        handler.removeCallbacksAndMessages(null);
        prepared = false;
        wantsPlay = false;
        playingSince = -1;
        position = 0;
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    /** There is no picture to fit. */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(PLMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener listener) {
    }

    public void setOnInfoListener(PLMediaPlayer.OnInfoListener listener) {
    }

    public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener listener) {
    }
}
