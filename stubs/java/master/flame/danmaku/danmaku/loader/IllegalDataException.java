// Stand-in for DanmakuFlameMaster (not available from a registry): thrown when danmaku data can't be loaded.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
