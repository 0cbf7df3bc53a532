// Stand-in for DanmakuFlameMaster (not available from a registry): loads danmaku data from a stream.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

import master.flame.danmaku.danmaku.parser.IDataSource;

public interface ILoader {
    IDataSource<InputStream> getDataSource();

    void load(InputStream in) throws IllegalDataException;
}
