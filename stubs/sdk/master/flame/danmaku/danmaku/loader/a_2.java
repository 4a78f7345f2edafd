// Stand-in for DanmakuFlameMaster's ILoader (called by its obfuscated names).
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

public interface a_2 {
    /** Reads the stream. */
    void a(InputStream stream) throws IllegalDataException;

    /** The text read, for a parser's a(String). */
    String a();
}
