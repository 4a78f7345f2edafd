// Stand-in for DanmakuFlameMaster's BiliDanmukuParser (called by its obfuscated name): reads
// <d p="seconds,mode,size,colour,...">text</d> items.
package master.flame.danmaku.danmaku.a.a;

import master.flame.danmaku.danmaku.a.a_2;
import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.android.d;
import master.flame.danmaku.danmaku.model.l;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class b extends a_2 {
    private static final Pattern ITEM = Pattern.compile("<d p=\"([^\"]*)\">([^<]*)</d>");

    @Override
    protected l b() {
        d danmakus = new d();
        Matcher m = ITEM.matcher(source != null ? source : "");
        while (m.find()) {
            String[] p = m.group(1).split(",");
            c item = new c();
            item.a = (long) (Float.parseFloat(p[0]) * 1000);
            item.j = Float.parseFloat(p[2]);
            item.e = (int) Long.parseLong(p[3]) | 0xff000000;
            item.b_3 = m.group(2);
            danmakus.add(item);
        }
        return danmakus;
    }
}
