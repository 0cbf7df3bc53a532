// Stand-in for the Emojicon library (not available from a registry): a few people emoji.
package com.rockerhieu.emojicon.emoji;

import java.util.Arrays;

public class People {
    /**
     * DATA holds only 24 emoji, far fewer than the library's People set, so any code that walks it
     * sees a much shorter list.
     */
    public static final Emojicon[] DATA = {
            Emojicon.fromCodePoint(0x1f604),
            Emojicon.fromCodePoint(0x1f603),
            Emojicon.fromCodePoint(0x1f600),
            Emojicon.fromCodePoint(0x1f60a),
            Emojicon.fromCodePoint(0x263a),
            Emojicon.fromCodePoint(0x1f609),
            Emojicon.fromCodePoint(0x1f60d),
            Emojicon.fromCodePoint(0x1f618),
            Emojicon.fromCodePoint(0x1f61a),
            Emojicon.fromCodePoint(0x1f617),
            Emojicon.fromCodePoint(0x1f619),
            Emojicon.fromCodePoint(0x1f61c),
            Emojicon.fromCodePoint(0x1f61d),
            Emojicon.fromCodePoint(0x1f61b),
            Emojicon.fromCodePoint(0x1f633),
            Emojicon.fromCodePoint(0x1f601),
            Emojicon.fromCodePoint(0x1f614),
            Emojicon.fromCodePoint(0x1f60c),
            Emojicon.fromCodePoint(0x1f612),
            Emojicon.fromCodePoint(0x1f61e),
            Emojicon.fromCodePoint(0x1f623),
            Emojicon.fromCodePoint(0x1f622),
            Emojicon.fromCodePoint(0x1f602),
            Emojicon.fromCodePoint(0x1f62d)
    };

    /** Returns count items of DATA starting at index start. */
    public static Emojicon[] getData(int start, int count) {
        return Arrays.copyOfRange(DATA, start, start + count);
    }
}
