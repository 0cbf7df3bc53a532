/*
 * Receives stream playback events, where ev is one of the codes below, with negative values for a
 * bad URL or stream.
 */
package com.brisavio.streamview;

public interface AmbaStreamListener {
    public static final int BUFFERING = 0;
    public static final int PLAYING = 1;
    public static final int INVALID_URL = -1;
    public static final int INVALID_STREAM = -2;
    
    public void onStreamViewEvent(int ev);    
}
