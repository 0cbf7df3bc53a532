// Stand-in for DanmakuFlameMaster (not available from a registry): one danmaku item.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    /** Appearance time in ms. */
    public long time;
    public int type;
    public CharSequence text;
    public float textSize;
    public int textColor;
    public int padding;
    public float paintWidth;
    public float paintHeight;
}
