// Stand-in for DanmakuFlameMaster's DanmakuContext (called by its obfuscated names): the settings
// the stand-in DanmakuView draws with. Styles, merging and overlap rules have no effect on its
// plain text drawing.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.c;

import java.util.Map;

public class DanmakuContext {
    /** Creates the comments. */
    public final DanmakuFactory t = new DanmakuFactory();
    public float alpha = 1f;
    public float scale = 1f;
    public float speed = 1f;
    public int maxLines = 5;

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    /** Text style (shadow, stroke...): plain text here. */
    public DanmakuContext a(int style, float... values) {
        return this;
    }

    /** Merging of duplicates: none here. */
    public DanmakuContext c(boolean enabled) {
        return this;
    }

    public DanmakuContext c(float speedFactor) {
        speed = speedFactor;
        return this;
    }

    /** Maximum lines by comment type; type 1 (right to left) is the one this view draws. */
    public DanmakuContext a(Map<Integer, Integer> maxLinesPair) {
        if (maxLinesPair.get(1) != null) {
            maxLines = maxLinesPair.get(1);
        }
        return this;
    }

    public DanmakuContext a(i cacheStuffer, Object proxy) {
        return this;
    }

    /** Overlap rules: lines are taken in turn here. */
    public DanmakuContext b(Map<Integer, Boolean> overlappingPair) {
        return this;
    }

    public DanmakuContext b(boolean visible) {
        return this;
    }

    public DanmakuContext a(boolean visible) {
        return this;
    }

    /** Transparency, 0..1. */
    public DanmakuContext a(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Text scale. */
    public DanmakuContext b(float scale) {
        this.scale = scale;
        return this;
    }

    public static class DanmakuFactory {
        public c a(int type) {
            return new c();
        }
    }
}
