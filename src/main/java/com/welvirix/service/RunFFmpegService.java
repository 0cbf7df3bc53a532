/*
 * Started service that runs one FFmpeg command, taken from the "EXTRA_FFMPEG_CMD" extra, through
 * the native helper. It then broadcasts "com.welvirix.finishcmd", stops itself and kills its own
 * process. The broadcast is sent before the kill, so receivers still learn that the command ended.
 */
package com.welvirix.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import io.vov.vitamio.FFmpegNativeHelper;

public class RunFFmpegService extends Service {

    private static String TAG = "RunFFmpegService";
    private ActivityManager mActivityManager = null;
    private static OnFinishCMDListener mOnFinishListener;

    public static void setListener(OnFinishCMDListener onFinishListener) {
        mOnFinishListener = onFinishListener;
    }

    public interface OnFinishCMDListener {
        /**
         * 完成命令
         */
        public void onFinishCMD(boolean isSuccess);

    }

    @Deprecated
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStonStartCommandart");
        // execute ffmepg command
        Bundle bundle = intent.getExtras();
        // A missing extra yields null and skips the run, but the finish broadcast is still sent.
        String command = bundle.getString("EXTRA_FFMPEG_CMD", null);
        if (command != null) {
            String cmd = "" + command;
            FFmpegNativeHelper.getInstance().ffmpegRunCommand(this, cmd);
        }

        sendBroadcast(new Intent("com.welvirix.finishcmd"));
        RunFFmpegService.this.stopSelf();
        // Ends the whole hosting process, not only this service, so anything else running in that
        // process stops too.
        android.os.Process.killProcess(android.os.Process.myPid());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

}
