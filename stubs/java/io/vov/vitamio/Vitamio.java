// Stand-in for the Vitamio player library (not available from a registry): initialised means the ffmpeg library is in the app's data dir.
package io.vov.vitamio;

import android.content.Context;

import java.io.File;

public class Vitamio {
    public static boolean isInitialized(Context ctx) {
        return new File(ctx.getApplicationInfo().dataDir, "libs/libffmpeg.so").isFile();
    }
}
