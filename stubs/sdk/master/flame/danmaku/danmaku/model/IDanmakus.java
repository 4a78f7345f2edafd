// Stand-in for DanmakuFlameMaster's IDanmakus: a list of comments.
package master.flame.danmaku.danmaku.model;

public interface IDanmakus extends Iterable<BaseDanmaku> {
}
