package com.pritatra.dreamlive.ui.live.play;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pritatra.dreamlive.R;
import com.pritatra.dreamlive.util.DateUtil;
import com.pili.pldroid.player.widget.PLVideoView;

/**
 * Replay progress: the seek bar and the position and duration labels (layout_video_progress) in
 * the portrait and the landscape bars, refreshed every second from the player. The player keeps its position while
 * paused, so the bars show the same place again after a pause or a resume. Dragging a bar or a
 * swipe seek (as the gesture listener) moves the player and tells the progress listener.
 */
public class ProgressController implements VideoGestureDetector.GestureListener {

    public interface ProgressListener {
        void onPositionChanged(long progress);
    }

    private PLVideoView videoView;
    /**
     * Index 0 holds the portrait bar and index 1 the landscape bar, in the order built in the
     * constructor.
     */
    private SeekBar[] seekBars;
    private TextView[] positionTexts;
    private TextView[] durationTexts;
    private ProgressListener progressListener;
    /**
     * While the user drags a bar the updates leave the bars alone.
     */
    private boolean tracking = false;

    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (!tracking) {
                showProgress(videoView.getCurrentPosition(), videoView.getDuration());
            }
            // It reposts even while tracking, so updates resume as soon as a drag ends. Only stop
            // ends the loop.
            videoView.postDelayed(this, 1000);
        }
    };

    public ProgressController(PLVideoView videoView, View progressView, View landscapeProgressView) {
        this.videoView = videoView;
        View[] bars = {progressView, landscapeProgressView};
        seekBars = new SeekBar[bars.length];
        positionTexts = new TextView[bars.length];
        durationTexts = new TextView[bars.length];
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // showProgress also calls setProgress, which reports fromUser false. Ignoring
                // those calls avoids a feedback loop.
                if (fromUser) {
                    showProgress(progress, seekBar.getMax());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // The player seeks only on release, not on every move of the thumb.
                onSeek(seekBar.getProgress());
            }
        };
        for (int i = 0; i < bars.length; i++) {
            // The progress layout is attached into each bar, which must be a ViewGroup.
            LayoutInflater.from(videoView.getContext()).inflate(R.layout.layout_video_progress, (ViewGroup) bars[i]);
            seekBars[i] = (SeekBar) bars[i].findViewById(R.id.SeekBar_Video_Progress);
            positionTexts[i] = (TextView) bars[i].findViewById(R.id.TextView_Video_Position);
            durationTexts[i] = (TextView) bars[i].findViewById(R.id.TextView_Video_Duration);
            seekBars[i].setOnSeekBarChangeListener(seekListener);
        }
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void start() {
        // Removing first keeps repeated start calls from running two update loops.
        videoView.removeCallbacks(updateRunnable);
        videoView.post(updateRunnable);
    }

    public void stop() {
        videoView.removeCallbacks(updateRunnable);
    }

    /**
     * The player position in ms.
     */
    @Override
    public long getPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public void onSeek(long position) {
        videoView.seekTo(position);
        showProgress(position, videoView.getDuration());
        if (progressListener != null) {
            progressListener.onPositionChanged(position);
        }
    }

    private void showProgress(long position, long duration) {
        for (int i = 0; i < seekBars.length; i++) {
            // The int cast limits the range to about 2,147,483,647 ms, roughly 24.8 days.
            seekBars[i].setMax((int) duration);
            seekBars[i].setProgress((int) position);
            positionTexts[i].setText(formatTime(position));
            durationTexts[i].setText(formatTime(duration));
        }
    }

    /**
     * ms as "mm:ss", e.g. 65000 gives "01:05".
     */
    static String formatTime(long ms) {
        // Integer division truncates, so 65999 ms also gives "01:05".
        return DateUtil.formatMinuteSecond((int) (ms / 1000));
    }
}
