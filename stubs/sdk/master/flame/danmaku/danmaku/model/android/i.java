// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (called by its obfuscated name); the
// stand-in view draws text directly, so there is nothing to cache.
package master.flame.danmaku.danmaku.model.android;

public class i {
}
