/*
 * Writes messages to logcat and, when a saved debug flag is on, also appends them to a text log
 * file. checkIsDebug reads the flag from preferences on its first call and caches it in isDebug,
 * and setIsDebug updates both the cache and the preference. d() opens one shared RandomAccessFile
 * through initFile, placed at the end of the file, and appends a tab-separated line of tag,
 * timestamp and message. saveLog closes that handle, so the next d() call opens it again.
 * printStackTrace sends an exception's message and full trace through d.
 */
package com.welvirix.util;

import android.os.Environment;

import com.welvirix.app.WelvirixApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log {

    /**
     * isDebug holds one of these three values; NOT_INITAIL_MODE means the preference has not been
     * read yet.
     */
    private static final int NOT_INITAIL_MODE = 0;
    private static final int DEBUG_MODE = 1;
    private static final int NORMAL_MODE = 2;
    /**
     * Setting this back to NOT_INITAIL_MODE makes the next checkIsDebug call read the preference
     * again.
     */
    public static int isDebug = NOT_INITAIL_MODE;

    public static boolean checkIsDebug() {
        // The preference is read only while the mode is uninitialised, so later calls return the
        // cached mode without touching storage.
        if (isDebug == NOT_INITAIL_MODE) {
            if (PreferenceUtil.getBoolean("DebugUploadFile", false)) {
                isDebug = DEBUG_MODE;
            } else {
                isDebug = NORMAL_MODE;
            }
        }
        return isDebug == DEBUG_MODE ? true : false;
    }

    public static void setIsDebug(boolean isDebug) {
        if (isDebug) {
            Log.isDebug = DEBUG_MODE;
        } else {
            Log.isDebug = NORMAL_MODE;
        }
        // The flag is saved under the same key checkIsDebug reads, so the choice still holds after
        // a restart, when isDebug starts again as NOT_INITAIL_MODE.
        PreferenceUtil.putBoolean("DebugUploadFile", isDebug);
    }

    private final static String LOG_DIR = "welvirix_log";
    private final static String LOG_NAME = "uploadFileLog";

    /**
     * Shared append handle, opened by initFile and released by saveLog; null means it is closed or
     * was never opened.
     */
    private static RandomAccessFile outputStream;

    /**
     * Releasing the handle also makes the next initFile run its size check again.
     */
    public static void saveLog() {
        if(outputStream == null){
            return;
        }

        try {
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers a "welvirix_log" folder on writable external storage and falls back to the app cache
     * directory. Returns null when neither is available, and callers then skip file logging.
     */
    private static String getLogDir() {
        String sdDir = "";
        File file = new File(Environment.getExternalStorageDirectory().getPath());
        // External storage is used only if its root exists and can be written; the log then goes
        // in a subfolder that initFile creates.
        if (file != null && file.exists() && file.isDirectory() && file.canWrite()) {
            sdDir = Environment.getExternalStorageDirectory().getPath() + "/" + LOG_DIR;
        } else if (WelvirixApp.getInstance() != null) {
            sdDir = WelvirixApp.getInstance().getCacheDir().getPath();
        } else {
            return null;
        }
        return sdDir;

    }

    public static void initFile() {
        if (!checkIsDebug()) {
            return;
        }
        // While a handle stays open, none of the setup below runs, so the 2 MB check happens only
        // when the file is opened.
        if (outputStream == null) {
            String logDir = getLogDir();
            if (logDir == null) {
                return;
            }
            File dir = new File(logDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            String path = logDir + "/" + LOG_NAME + ".txt";
            File file = new File(path);
            // start a fresh log once the file reaches 2 MB
            if (file != null && file.exists() && file.isFile() && file.length() >= 2 * 1024 * 1024) {
                // For example, 2 * 1024 * 1024 is 2,097,152 bytes; a 2,100,000-byte file is
                // deleted and recreated empty, while a smaller one is kept and appended to.
                file.delete();
                file = new File(path);
            }
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                // Seeking to the current length makes writes append rather than overwrite from
                // byte 0; if opening fails, outputStream stays null and d() skips the file write.
                outputStream = new RandomAccessFile(path, "rw");
                outputStream.seek(file.length());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void printStackTrace(String tag, Exception e) {
        if (e == null || tag == null) {
            return;
        }
        // The short message is logged first, then the full trace captured through StringWriter, so
        // the file gets the same trace that goes to standard error.
        d(tag, e.getMessage());
        e.printStackTrace();
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String msg = sw.toString();
        pw.close();
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        // Null tags and empty messages are dropped before they reach logcat as well as the file.
        if (msg == null || msg.length() == 0 || tag == null) {
            return;
        }
        android.util.Log.d(tag, msg);
        // Logcat output always happens; only the file copy depends on debug mode.
        if (!checkIsDebug()) {
            return;
        }
        try {
            initFile();
            if (outputStream != null) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                String date = sdf.format(new java.util.Date(System.currentTimeMillis()));

                // For tag "Upload" and message "done", the line is "Upload", a tab, the yyyy-MM-dd
                // HH:mm:ss time, a tab, "done", then CRLF.
                msg = tag + '\t' + date + '\t' + msg + "\r\n";
                if (msg != null && msg.length() > 0) {

                    // getBytes uses the platform default charset.
                    outputStream.write(msg.getBytes());

                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
