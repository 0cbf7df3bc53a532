// Stand-in for GSYVideoPlayer (not available from a registry): keeps the one player that is playing.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static GSYVideoPlayer sPlaying;

    /** Only one video plays at a time: starting one releases the previous one. */
    public static void setPlaying(GSYVideoPlayer player) {
        if (sPlaying != null && sPlaying != player) sPlaying.release();
        sPlaying = player;
    }

    public static void releaseAllVideos() {
        if (sPlaying != null) {
            sPlaying.release();
            sPlaying = null;
        }
    }
}
