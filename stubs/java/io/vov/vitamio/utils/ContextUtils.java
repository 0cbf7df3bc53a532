// Stand-in for the Vitamio player library (not available from a registry): the running app's data dir.
package io.vov.vitamio.utils;

import android.app.ActivityThread;

public class ContextUtils {
    public static String getDataDir() {
        String dir = ActivityThread.currentApplication().getApplicationInfo().dataDir;
        return dir.endsWith("/") ? dir : dir + "/";
    }
}
