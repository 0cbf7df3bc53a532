// Stand-in for the Emojicon library (not available from a registry): a few nature emoji.
package com.rockerhieu.emojicon.emoji;

import java.util.Arrays;

public class Nature {
    /**
     * DATA holds only 21 emoji, far fewer than the library's Nature set, so any code that walks it
     * sees a much shorter list.
     */
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x2600),
            Emojicon.fromCodePoint(0x2614),
            Emojicon.fromCodePoint(0x2601),
            Emojicon.fromCodePoint(0x26c4),
            Emojicon.fromCodePoint(0x1f319),
            Emojicon.fromCodePoint(0x26a1),
            Emojicon.fromCodePoint(0x1f300),
            Emojicon.fromCodePoint(0x1f301),
            Emojicon.fromCodePoint(0x1f308),
            Emojicon.fromCodePoint(0x1f30a),
            Emojicon.fromCodePoint(0x1f431),
            Emojicon.fromCodePoint(0x1f436),
            Emojicon.fromCodePoint(0x1f42d),
            Emojicon.fromCodePoint(0x1f439),
            Emojicon.fromCodePoint(0x1f430),
            Emojicon.fromCodePoint(0x1f43a),
            Emojicon.fromCodePoint(0x1f438),
            Emojicon.fromCodePoint(0x1f42f),
            Emojicon.fromCodePoint(0x1f428),
            Emojicon.fromCodePoint(0x1f43b),
            Emojicon.fromCodePoint(0x1f437)
    };

    /** Returns count items of DATA starting at index start. */
    public static Emojicon[] getData(int start, int count) {
        return Arrays.copyOfRange(DATA, start, start + count);
    }
}
