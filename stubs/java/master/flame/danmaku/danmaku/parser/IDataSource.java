// Stand-in for DanmakuFlameMaster (not available from a registry): raw danmaku data handed to a parser.
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();
}
