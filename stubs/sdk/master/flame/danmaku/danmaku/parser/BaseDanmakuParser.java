// Stand-in for DanmakuFlameMaster's BaseDanmakuParser.
package master.flame.danmaku.danmaku.parser;

import android.content.res.Resources;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;

public abstract class BaseDanmakuParser {
    /** The data a loader read, if any. */
    protected IDataSource<?> mDataSource;
    private final AndroidDisplayer displayer = new AndroidDisplayer(Resources.getSystem().getDisplayMetrics().density);
    private IDanmakus danmakus;

    /** Loads the loader's data. */
    public BaseDanmakuParser load(IDataSource<?> source) {
        mDataSource = source;
        return this;
    }

    /** Parses the data. */
    protected abstract IDanmakus parse();

    public AndroidDisplayer getDisplayer() {
        return displayer;
    }

    /** The parsed comments, parsed once. */
    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
