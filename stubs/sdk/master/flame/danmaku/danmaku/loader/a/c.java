// Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (called by its obfuscated names).
package master.flame.danmaku.danmaku.loader.a;

import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.a_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class c {
    /** The bilibili XML format. */
    public static String a_4 = "bili";

    /** A loader for the given format, or null for an unknown one. */
    public static a_2 a(String tag) {
        if (!a_4.equalsIgnoreCase(tag)) {
            return null;
        }
        return new a_2() {
            private String data;

            @Override
            public void a(InputStream stream) throws IllegalDataException {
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
            public String a() {
                return data;
            }
        };
    }
}
