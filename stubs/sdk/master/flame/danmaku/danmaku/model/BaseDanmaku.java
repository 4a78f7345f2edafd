// Stand-in for DanmakuFlameMaster's BaseDanmaku: one comment.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    /** Time in ms on the view's clock at which the comment enters. */
    public long time;
    /** Text. */
    public CharSequence text;
    /** Text colour. */
    public int textColor;
    /** Text size in px. */
    public float textSize;
    /** Padding. */
    public int padding;
    /** Priority. */
    public byte priority;
    /** Whether it was sent live. */
    public boolean isLive;
}
