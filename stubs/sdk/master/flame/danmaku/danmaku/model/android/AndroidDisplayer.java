// Stand-in for DanmakuFlameMaster's AndroidDisplayer: the display a parser lays comments out for.
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {
    private final float density;

    public AndroidDisplayer(float density) {
        this.density = density;
    }

    /** The display density. */
    public float getDensity() {
        return density;
    }
}
