// Stand-in for DanmakuFlameMaster's Danmakus.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

import java.util.ArrayList;

/**
 * Items stay in insertion order here, unlike the library's Danmakus, which by default sorts its
 * items by time.
 */
public class Danmakus extends ArrayList<BaseDanmaku> implements IDanmakus {
}
