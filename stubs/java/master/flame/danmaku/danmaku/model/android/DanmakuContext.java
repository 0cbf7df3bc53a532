// Stand-in for DanmakuFlameMaster (not available from a registry): display settings of a danmaku view (no view is used here).
package master.flame.danmaku.danmaku.model.android;

/**
 * Empty, unlike the library's class, which carries the display settings and their setters.
 */
public class DanmakuContext {
}
