// Stand-in for DanmakuFlameMaster (not available from a registry): creates the loader for a source format (only Bilibili XML).
package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Any tag other than bili gives null in this stub, unlike the library, which also returns
        // a loader for the acfun tag.
        if (!TAG_BILI.equalsIgnoreCase(tag)) return null;
        return new ILoader() {
            private byte[] mData;

            @Override
            public IDataSource<InputStream> getDataSource() {
                final byte[] data = mData;
                return new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return data == null ? null : new ByteArrayInputStream(data);
                    }
                };
            }

            @Override
            public void load(InputStream in) throws IllegalDataException {
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    mData = out.toByteArray();
                } catch (IOException e) {
                    throw new IllegalDataException(e);
                }
            }
        };
    }
}
