// Stand-in for DanmakuFlameMaster's BiliDanmukuParser: reads
// <d p="seconds,mode,size,colour,...">text</d> items.
package master.flame.danmaku.danmaku.parser.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BiliDanmukuParser extends BaseDanmakuParser {
    private static final Pattern ITEM = Pattern.compile("<d p=\"([^\"]*)\">([^<]*)</d>");

    @Override
    protected IDanmakus parse() {
        Danmakus danmakus = new Danmakus();
        Object source = mDataSource != null ? mDataSource.data() : null;
        Matcher m = ITEM.matcher(source != null ? source.toString() : "");
        while (m.find()) {
            // This stub never reads the mode in p[1]. The library's parser uses the mode to create
            // top, bottom or scrolling comments.
            String[] p = m.group(1).split(",");
            BaseDanmaku item = new BaseDanmaku();
            item.time = (long) (Float.parseFloat(p[0]) * 1000);
            item.textSize = Float.parseFloat(p[2]);
            item.textColor = (int) Long.parseLong(p[3]) | 0xff000000;
            item.text = m.group(2);
            danmakus.add(item);
        }
        return danmakus;
    }
}
