// Stand-in for the Emojicon library (not available from a registry): a few symbol emoji.
package com.rockerhieu.emojicon.emoji;

import java.util.Arrays;

public class Symbols {
    /**
     * DATA holds only 21 emoji, far fewer than the library's Symbols set, so any code that walks
     * it sees a much shorter list.
     */
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x2764),
            Emojicon.fromCodePoint(0x1f494),
            Emojicon.fromCodePoint(0x1f495),
            Emojicon.fromCodePoint(0x1f496),
            Emojicon.fromCodePoint(0x1f497),
            Emojicon.fromCodePoint(0x1f498),
            Emojicon.fromCodePoint(0x1f499),
            Emojicon.fromCodePoint(0x1f49a),
            Emojicon.fromCodePoint(0x1f49b),
            Emojicon.fromCodePoint(0x1f49c),
            Emojicon.fromCodePoint(0x1f49e),
            Emojicon.fromCodePoint(0x1f49f),
            Emojicon.fromCodePoint(0x2b50),
            Emojicon.fromCodePoint(0x2705),
            Emojicon.fromCodePoint(0x274c),
            Emojicon.fromCodePoint(0x2753),
            Emojicon.fromCodePoint(0x2757),
            Emojicon.fromCodePoint(0x1f4af),
            Emojicon.fromCodePoint(0x1f51d),
            Emojicon.fromCodePoint(0x1f197),
            Emojicon.fromCodePoint(0x1f192)
    };

    /** Returns count items of DATA starting at index start. */
    public static Emojicon[] getData(int start, int count) {
        return Arrays.copyOfRange(DATA, start, start + count);
    }
}
