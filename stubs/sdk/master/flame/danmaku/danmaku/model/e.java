// Stand-in for DanmakuFlameMaster's DanmakuTimer (called by its obfuscated name); the stand-in view
// keeps its own clock, so it never reports one.
package master.flame.danmaku.danmaku.model;

public class e {
}
