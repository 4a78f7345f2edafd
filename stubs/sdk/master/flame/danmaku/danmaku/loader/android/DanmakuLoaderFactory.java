// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory.
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Unlike DanmakuFlameMaster's, the bili loader here reads the whole stream at once into a UTF-8
 * string, which its data source returns.
 */
public class DanmakuLoaderFactory {
    /** The bilibili XML format. */
    public static String TAG_BILI = "bili";

    /** A loader for the given format, or null for an unknown one. */
    public static ILoader create(String tag) {
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        return new ILoader() {
            private String data;

            @Override
            public void load(InputStream stream) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = stream.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    data = out.toString("UTF-8");
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }

            @Override
            public IDataSource<String> getDataSource() {
                return () -> data;
            }
        };
    }
}
