// Stand-in for DanmakuFlameMaster's DanmakuContext: the settings the stand-in DanmakuView draws
// with. Styles, merging and overlap rules have no effect on its plain text drawing.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

public class DanmakuContext {
    /** Creates the comments. */
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();
    public float alpha = 1f;
    public float scale = 1f;
    public float speed = 1f;
    public int maxLines = 5;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    /** Text style (shadow, stroke...): plain text here. */
    public DanmakuContext setDanmakuStyle(int style, float... values) {
        return this;
    }

    /** Merging of duplicates: none here. */
    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float speedFactor) {
        speed = speedFactor;
        return this;
    }

    /** Maximum lines by comment type; type 1 (right to left) is the one this view draws. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLinesPair) {
        // A null map throws here; the library takes null as no limit.
        if (maxLinesPair.get(1) != null) {
            maxLines = maxLinesPair.get(1);
        }
        return this;
    }

    public DanmakuContext setCacheStuffer(SpannedCacheStuffer cacheStuffer, Object proxy) {
        return this;
    }

    /** Overlap rules: lines are taken in turn here. */
    public DanmakuContext preventOverlapping(Map<Integer, Boolean> overlappingPair) {
        return this;
    }

    /** Bottom fixed comments: this view draws scrolling ones only. */
    public DanmakuContext setFBDanmakuVisibility(boolean visible) {
        return this;
    }

    /** Top fixed comments: this view draws scrolling ones only. */
    public DanmakuContext setFTDanmakuVisibility(boolean visible) {
        return this;
    }

    /** Transparency, 0..1. */
    public DanmakuContext setDanmakuTransparency(float alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Text scale. */
    public DanmakuContext setScaleTextSize(float scale) {
        this.scale = scale;
        return this;
    }
}
