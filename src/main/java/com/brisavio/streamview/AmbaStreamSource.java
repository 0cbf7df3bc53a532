/*
 * Static Java side of a native stream source, fed either from a Wi-Fi URL or by Bluetooth data
 * pushed in through recvFromBT. Playback events from the native side arrive at onPlaybackEvent and
 * go to the one registered listener.
 */
package com.brisavio.streamview;

import java.nio.ByteBuffer;

public class AmbaStreamSource {
    final static private String TAG = "AmbaStreamSource";
    
    public native static int startWifi(String url);
    public native static int stopWifi();
    public native static void setTimeBase(long time);
    public native static void recvFromBT(ByteBuffer data, int offset, int sz, int type, long timestamp);
    public native static void startBT();
    public native static void stopBT();   
    
    /**
     * Shared by the whole process, so each setListener call replaces the previous listener.
     */
    public static AmbaStreamListener listener;    
    
    public static void setListener(AmbaStreamListener listener) {
        AmbaStreamSource.listener = listener;
    }   
    
    /**
     * Events that arrive while no listener is set are dropped.
     */
    public static void onPlaybackEvent(int ev) {           
        if (listener != null) {
            listener.onStreamViewEvent(ev);
        }
    }

}
