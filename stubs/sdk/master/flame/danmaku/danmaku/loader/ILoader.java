// Stand-in for DanmakuFlameMaster's ILoader.
package master.flame.danmaku.danmaku.loader;

import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.InputStream;

public interface ILoader {
    /** Reads the stream. */
    void load(InputStream stream) throws IllegalDataException;

    /** The text read, for a parser's load. */
    IDataSource<?> getDataSource();
}
