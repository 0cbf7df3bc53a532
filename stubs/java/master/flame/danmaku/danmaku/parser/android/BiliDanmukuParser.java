// Stand-in for DanmakuFlameMaster (not available from a registry): parses Bilibili XML, <d p="time,type,size,color,...">text</d>.
package master.flame.danmaku.danmaku.parser.android;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class BiliDanmukuParser extends BaseDanmakuParser {
    @Override
    protected Danmakus parse() {
        Danmakus result = new Danmakus();
        Object data = mDataSource == null ? null : mDataSource.data();
        if (!(data instanceof InputStream)) return result;
        try (InputStream in = (InputStream) data) {
            XmlPullParser xp = Xml.newPullParser();
            xp.setInput(in, "UTF-8");
            for (int ev = xp.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = xp.next()) {
                if (ev != XmlPullParser.START_TAG || !"d".equals(xp.getName())) continue;
                String attr = xp.getAttributeValue(null, "p");
                if (attr == null) continue;
                String[] p = attr.split(",");
                BaseDanmaku item = new BaseDanmaku();
                item.time = (long) (Float.parseFloat(p[0]) * 1000);
                item.type = p.length > 1 ? Integer.parseInt(p[1]) : BaseDanmaku.TYPE_SCROLL_RL;
                // The size is kept exactly as the XML gives it, unlike the library's parser, which
                // scales it by the display density.
                item.textSize = p.length > 2 ? Float.parseFloat(p[2]) : 25;
                item.textColor = p.length > 3 ? (int) (Long.parseLong(p[3]) | 0xFF000000L) : 0xFFFFFFFF;
                item.text = xp.nextText();
                result.addItem(item);
            }
        } catch (Exception e) {
            // Malformed data: keep what was read so far.
        }
        return result;
    }
}
