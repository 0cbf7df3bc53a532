// Stand-in for the Vitamio player library (not available from a registry): delegates to the platform ThumbnailUtils.
package io.vov.vitamio;

import android.graphics.Bitmap;

public class ThumbnailUtils {
    public static Bitmap extractThumbnail(Bitmap source, int width, int height) {
        return android.media.ThumbnailUtils.extractThumbnail(source, width, height);
    }
}
