// Stand-in for the Emojicon library (not available from a registry): a few object emoji.
package com.rockerhieu.emojicon.emoji;

import java.util.Arrays;

public class Objects {
    /**
     * DATA holds only 21 emoji, far fewer than the library's Objects set, so any code that walks
     * it sees a much shorter list.
     */
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1f38d),
            Emojicon.fromCodePoint(0x1f49d),
            Emojicon.fromCodePoint(0x1f38e),
            Emojicon.fromCodePoint(0x1f392),
            Emojicon.fromCodePoint(0x1f393),
            Emojicon.fromCodePoint(0x1f38f),
            Emojicon.fromCodePoint(0x1f386),
            Emojicon.fromCodePoint(0x1f387),
            Emojicon.fromCodePoint(0x1f390),
            Emojicon.fromCodePoint(0x1f391),
            Emojicon.fromCodePoint(0x1f383),
            Emojicon.fromCodePoint(0x1f47b),
            Emojicon.fromCodePoint(0x1f385),
            Emojicon.fromCodePoint(0x1f384),
            Emojicon.fromCodePoint(0x1f381),
            Emojicon.fromCodePoint(0x1f38b),
            Emojicon.fromCodePoint(0x1f389),
            Emojicon.fromCodePoint(0x1f38a),
            Emojicon.fromCodePoint(0x1f388),
            Emojicon.fromCodePoint(0x1f38c),
            Emojicon.fromCodePoint(0x1f52e)
    };

    /** Returns count items of DATA starting at index start. */
    public static Emojicon[] getData(int start, int count) {
        return Arrays.copyOfRange(DATA, start, start + count);
    }
}
