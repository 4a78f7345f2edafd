// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (called by its obfuscated names).
package master.flame.danmaku.danmaku.a;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.l;

public abstract class a_2 {
    /** The text a loader read, if any. */
    protected String source;
    private final AndroidDisplayer displayer = new AndroidDisplayer(Resources.getSystem().getDisplayMetrics().density);
    private l danmakus;

    /** Loads the loader's data. */
    public a_2 a(String source) {
        this.source = source;
        return this;
    }

    /** Parses the data. */
    protected abstract l b();

    public AndroidDisplayer d() {
        return displayer;
    }

    /** The parsed comments, parsed once. */
    public l getDanmakus() {
        if (danmakus == null) {
            danmakus = b();
        }
        return danmakus;
    }
}
