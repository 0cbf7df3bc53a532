// Stand-in for DanmakuFlameMaster (not available from a registry): a time-ordered set of danmaku items.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

/**
 * Only addItem and size; the library class also offers first, last and sub.
 */
public class Danmakus {
    private final List<BaseDanmaku> mItems = new ArrayList<>();

    public void addItem(BaseDanmaku item) {
        mItems.add(item);
        Collections.sort(mItems, new Comparator<BaseDanmaku>() {
            @Override
            public int compare(BaseDanmaku a, BaseDanmaku b) {
                return Long.compare(a.time, b.time);
            }
        });
    }

    public int size() {
        return mItems.size();
    }
}
