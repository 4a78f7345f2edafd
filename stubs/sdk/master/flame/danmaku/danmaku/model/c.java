// Stand-in for DanmakuFlameMaster's BaseDanmaku (called by its obfuscated names): one comment.
package master.flame.danmaku.danmaku.model;

public class c {
    /** Time in ms on the view's clock at which the comment enters. */
    public long a;
    /** Text. */
    public CharSequence b_3;
    /** Text colour. */
    public int e;
    /** Text size in px. */
    public float j;
    /** Padding. */
    public int l;
    /** Priority. */
    public byte m;
    /** Whether it was sent live. */
    public boolean u;
}
