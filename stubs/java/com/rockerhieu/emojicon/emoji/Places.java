// Stand-in for the Emojicon library (not available from a registry): a few place emoji.
package com.rockerhieu.emojicon.emoji;

import java.util.Arrays;

public class Places {
    /**
     * DATA holds only 21 emoji, far fewer than the library's Places set, so any code that walks it
     * sees a much shorter list.
     */
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1f3e0),
            Emojicon.fromCodePoint(0x1f3e1),
            Emojicon.fromCodePoint(0x1f3eb),
            Emojicon.fromCodePoint(0x1f3e2),
            Emojicon.fromCodePoint(0x1f3e3),
            Emojicon.fromCodePoint(0x1f3e5),
            Emojicon.fromCodePoint(0x1f3e6),
            Emojicon.fromCodePoint(0x1f3ea),
            Emojicon.fromCodePoint(0x1f3e9),
            Emojicon.fromCodePoint(0x1f3e8),
            Emojicon.fromCodePoint(0x1f492),
            Emojicon.fromCodePoint(0x26ea),
            Emojicon.fromCodePoint(0x1f3ec),
            Emojicon.fromCodePoint(0x1f3e4),
            Emojicon.fromCodePoint(0x1f307),
            Emojicon.fromCodePoint(0x1f306),
            Emojicon.fromCodePoint(0x1f3ef),
            Emojicon.fromCodePoint(0x1f3f0),
            Emojicon.fromCodePoint(0x26fa),
            Emojicon.fromCodePoint(0x1f3ed),
            Emojicon.fromCodePoint(0x1f5fc)
    };

    /** Returns count items of DATA starting at index start. */
    public static Emojicon[] getData(int start, int count) {
        return Arrays.copyOfRange(DATA, start, start + count);
    }
}
