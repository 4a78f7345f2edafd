// Stand-in for DanmakuFlameMaster's DrawHandler (called by its obfuscated names): only its callback.
package master.flame.danmaku.a;

import master.flame.danmaku.danmaku.model.e;

public class c {
    public interface a {
        /** The view is prepared. */
        void a();

        void a(e timer);

        void a(master.flame.danmaku.danmaku.model.c danmaku);

        void b();
    }
}
