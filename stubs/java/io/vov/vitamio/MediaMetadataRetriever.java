// Stand-in for the Vitamio player library (not available from a registry): metadata and frames come from the platform retriever.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.IOException;

public class MediaMetadataRetriever {
    private final android.media.MediaMetadataRetriever mRetriever = new android.media.MediaMetadataRetriever();

    public MediaMetadataRetriever(Context context) {
    }

    public void setDataSource(String path) throws IOException, IllegalArgumentException, IllegalStateException {
        mRetriever.setDataSource(path);
    }

    /**
     * Only the duration, width and height keys reach the platform retriever; any other key gives
     * null in this stub, unlike Vitamio, which reads it from the file.
     */
    public String extractMetadata(String key) {
        switch (key) {
            case "duration":
                return mRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            case "width":
                return mRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            case "height":
                return mRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            default:
                return null;
        }
    }

    public Bitmap getFrameAtTime(long timeUs) {
        return mRetriever.getFrameAtTime(timeUs);
    }

    public void release() {
        try {
            mRetriever.release();
        } catch (IOException ignored) {
        }
    }
}
