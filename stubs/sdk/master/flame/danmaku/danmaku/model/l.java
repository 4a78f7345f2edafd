// Stand-in for DanmakuFlameMaster's IDanmakus (called by its obfuscated name): a list of comments.
package master.flame.danmaku.danmaku.model;

public interface l extends Iterable<c> {
}
