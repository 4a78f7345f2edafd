// Stand-in for DanmakuFlameMaster's DanmakuView: a plain View that keeps the comments, a clock and
// the prepared/paused/shown state, and draws each comment as plain text crossing from right to left
// while its time is due.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    /** How long a comment takes to cross the view at speed 1. */
    private static final long CROSS_MS = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Danmakus danmakus = new Danmakus();
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean prepared;
    private boolean paused = true;
    private boolean shown = true;
    /** The clock: baseTime at startedAt (uptime), running while not paused. */
    private long baseTime;
    private long startedAt;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /** Prepares with the parser's comments, then reports prepared on the main looper. */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        for (BaseDanmaku item : parser.getDanmakus()) {
            danmakus.add(item);
        }
        handler.post(() -> {
            prepared = true;
            if (callback != null) {
                callback.prepared();
            }
        });
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        danmakus.add(danmaku);
        invalidate();
    }

    /** Seeks the clock. */
    public void seekTo(Long ms) {
        baseTime = ms;
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Removes all comments. */
    public void removeAllDanmakus(boolean clearOnScreen) {
        // This stub ignores clearOnScreen and drops every comment, including those already on
        // screen; in DanmakuFlameMaster the ones on screen stay unless it is true.
        danmakus.clear();
        invalidate();
    }

    /** Frame rate display: none here. */
    public void showFPS(boolean show) {
    }

    /** Drawing cache: text is drawn directly here. */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    /** Releases: no callback follows. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        danmakus.clear();
        prepared = false;
        paused = true;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void pause() {
        if (!paused) {
            baseTime = getCurrentTime();
            paused = true;
        }
    }

    public void resume() {
        if (paused) {
            startedAt = SystemClock.uptimeMillis();
            paused = false;
            invalidate();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /** Starts the clock from 0. */
    public void start() {
        paused = false;
        seekTo(0L);
    }

    public void show() {
        shown = true;
        invalidate();
    }

    public void hide() {
        shown = false;
        invalidate();
    }

    public long getCurrentTime() {
        return paused ? baseTime : baseTime + SystemClock.uptimeMillis() - startedAt;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!shown || config == null) {
            return;
        }
        long now = getCurrentTime();
        long span = (long) (CROSS_MS / config.speed);
        int line = 0;
        for (BaseDanmaku item : danmakus) {
            long age = now - item.time;
            if (age >= 0 && age <= span) {
                String text = String.valueOf(item.text);
                paint.setColor(item.textColor);
                paint.setAlpha((int) (255 * config.alpha));
                paint.setTextSize(item.textSize * config.scale);
                float x = getWidth() - (getWidth() + paint.measureText(text)) * age / span;
                canvas.drawText(text, x, (line++ % config.maxLines + 1) * paint.getTextSize() * 1.5f, paint);
            }
        }
        if (!paused && line > 0) {
            postInvalidateOnAnimation();
        }
    }
}
