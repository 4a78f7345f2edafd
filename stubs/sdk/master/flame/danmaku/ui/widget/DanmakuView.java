// Stand-in for DanmakuFlameMaster's DanmakuView (called by its obfuscated names): a plain View that
// keeps the comments, a clock and the prepared/paused/shown state, and draws each comment as plain
// text crossing from right to left while its time is due.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.a.c;
import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.d;

public class DanmakuView extends View {
    /** How long a comment takes to cross the view at speed 1. */
    private static final long CROSS_MS = 4000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final d danmakus = new d();
    private c.a callback;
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

    public void setCallback(c.a callback) {
        this.callback = callback;
    }

    /** Prepares with the parser's comments, then reports prepared on the main looper. */
    public void a(a_2 parser, DanmakuContext config) {
        this.config = config;
        for (master.flame.danmaku.danmaku.model.c item : parser.getDanmakus()) {
            danmakus.add(item);
        }
        handler.post(() -> {
            prepared = true;
            if (callback != null) {
                callback.a();
            }
        });
    }

    public void a(master.flame.danmaku.danmaku.model.c danmaku) {
        danmakus.add(danmaku);
        invalidate();
    }

    /** Seeks the clock. */
    public void a(Long ms) {
        baseTime = ms;
        startedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Removes all comments. */
    public void a(boolean clearOnScreen) {
        danmakus.clear();
        invalidate();
    }

    /** Frame rate display: none here. */
    public void b(boolean show) {
    }

    /** Drawing cache: text is drawn directly here. */
    public void c(boolean enable) {
    }

    /** Releases: no callback follows. */
    public void e() {
        handler.removeCallbacksAndMessages(null);
        danmakus.clear();
        prepared = false;
        paused = true;
    }

    public boolean g() {
        return prepared;
    }

    public void h() {
        if (!paused) {
            baseTime = getCurrentTime();
            paused = true;
        }
    }

    public void i() {
        if (paused) {
            startedAt = SystemClock.uptimeMillis();
            paused = false;
            invalidate();
        }
    }

    public boolean j() {
        return paused;
    }

    /** Starts the clock from 0. */
    public void l() {
        paused = false;
        a(0L);
    }

    public void m() {
        shown = true;
        invalidate();
    }

    public void n() {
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
        for (master.flame.danmaku.danmaku.model.c item : danmakus) {
            long age = now - item.a;
            if (age >= 0 && age <= span) {
                String text = String.valueOf(item.b_3);
                paint.setColor(item.e);
                paint.setAlpha((int) (255 * config.alpha));
                paint.setTextSize(item.j * config.scale);
                float x = getWidth() - (getWidth() + paint.measureText(text)) * age / span;
                canvas.drawText(text, x, (line++ % config.maxLines + 1) * paint.getTextSize() * 1.5f, paint);
            }
        }
        if (!paused && line > 0) {
            postInvalidateOnAnimation();
        }
    }
}
