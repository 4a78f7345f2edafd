// Stand-in for DanmakuFlameMaster's DanmakuTimer; the stand-in view keeps its own clock, so it
// never reports one.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
