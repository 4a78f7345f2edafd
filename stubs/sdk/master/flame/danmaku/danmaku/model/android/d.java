// Stand-in for DanmakuFlameMaster's Danmakus (called by its obfuscated name).
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.c;
import master.flame.danmaku.danmaku.model.l;

import java.util.ArrayList;

public class d extends ArrayList<c> implements l {
}
