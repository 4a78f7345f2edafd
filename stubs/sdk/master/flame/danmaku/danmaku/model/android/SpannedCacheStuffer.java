// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer; the stand-in view draws text directly, so
// there is nothing to cache.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer {
}
