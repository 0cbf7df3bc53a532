/*
 * Tracks whether a stream is live by repeatedly running a background task that opens a UDP socket
 * and waits up to 1.5 s for any datagram, after a 1.5 s pause. startCheckStream sets the loop flag
 * and launches the first task unless one is already running. Each task's onPostExecute maps its
 * result to a state, calls the listener only when that state differs from the last one, then
 * launches the next task while the loop flag is set. stopCheckStream only clears the flag, so the
 * task in flight still finishes and reports. The URL is used only as a presence check in
 * onPostExecute; the probed host comes from BossDefine.IP.
 */
package com.welvirix.util;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class RTSPStreamChecker {
    private static final String TAG = "RTSPStreamChecker";
    private String mURL;
    public static final int STREAM_OFF = 0;
    public static final int STREAM_ON = 1;
    public static final int STREAM_NETWORK_ERROR = 2;
    public static final int STREAM_UNKNOWN = -1;
    /**
     * Last reported state, starting as STREAM_UNKNOWN; onPostExecute compares each new result
     * against it to decide whether to notify.
     */
    private int mCurStream = -1;
    /**
     * When this reaches 80, a timed-out probe is reported as STREAM_NETWORK_ERROR instead of
     * keeping the previous state.
     */
    private int mNetworkErrCnt = 0;

    /**
     * Read after every task ends; while true the next task is chained, so the checking loop has no
     * timer of its own.
     */
    private boolean bLoopStreamChecking = false;
    /**
     * Set in onPreExecute and cleared in onPostExecute, so startCheckStream does not start a
     * second chain while one is active.
     */
    private boolean bTaskisRunning = false;

    private OnStreamStateChangeListener mOnCheckM3u8Listener = null;

    public interface OnStreamStateChangeListener {
        public void onStreamStateChange(int state);
    }

    public RTSPStreamChecker() {

    }

    /**
     * A new LoadTask each round is required because an AsyncTask instance can execute only once.
     */
    public void runCheckStreamTask() {
        new LoadTask().execute(mURL);
    }

    public void startCheckStream() {
        // Resetting to unknown makes the next real result fire the listener, even if it equals the
        // state seen before a stop.
        mCurStream = STREAM_UNKNOWN;
        bLoopStreamChecking = true;
        if (!bTaskisRunning) {
            runCheckStreamTask();
        }
    }

    public void setURL(String url) {
        mURL = url;
    }

    public void startCheckStream(String url) {
        this.mURL = url;
        startCheckStream();
    }

    public void stopCheckStream() {
        bLoopStreamChecking = false;
    }

    public void setOnStreamStatechangeListener(OnStreamStateChangeListener l) {
        mOnCheckM3u8Listener = l;
    }

    /**
     * 后台任务：通过UDP接收数据判断RTSP流状态
     */
    private class LoadTask extends AsyncTask<String, Integer, String> {

        public LoadTask() {}

        @Override
        protected void onPreExecute() {
            bTaskisRunning = true;
        }

        @Override
        protected String doInBackground(String... params) {
            byte[] receiBuf=new byte[100];

            try {
                // The pause plus the 1.5 s receive timeout makes one poll cycle last roughly 1.5
                // to 3 seconds.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            DatagramPacket dgp = null;
            DatagramSocket dgSocket=null;
            try {
                // No port is given, so the socket binds to a free ephemeral port; BindException is
                // a SocketException and is caught first only for its own log line.
                dgSocket = new DatagramSocket();
            } catch (BindException e) {
                android.util.Log.d(TAG,"UDP端口使用中...请重关闭程序启服务器");
                dgSocket = null;
            } catch (SocketException e) {
                e.printStackTrace();
                dgSocket = null;
            }

            if(dgSocket!=null) {
                try {
                    // receive overwrites the packet's address and port with the sender's, so this
                    // host and port 554 do not filter which datagram counts.
                    dgp = new DatagramPacket(receiBuf, receiBuf.length,InetAddress.getByName(com.midenor.boss.model.BossDefine.IP), 554);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    dgp = null;
                }

                try {
                    if (dgp != null) {
                        // Waits as long as the poll interval, so the task ends and the loop can see
                        // stopCheckStream; with no datagram the state is kept (null result).
                        dgSocket.setSoTimeout(1500);
                        dgSocket.receive(dgp);
                        android.util.Log.d(TAG,"收到数据包!"+receiBuf);
                    }
                } catch (SocketTimeoutException e) {
                    // Returning inside the try still runs the finally block, so the socket is
                    // closed on a timeout as well.
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                }finally{
                    dgSocket.close();
                }
            }
            // Concatenating an array yields its identity string, never null or empty, so past a
            // datagram or a socket error onPostExecute takes the STREAM_ON branch whenever mURL is set.
            return receiBuf+"";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Stays STREAM_UNKNOWN when mURL is null, which notifies the listener only if the
            // previous state was something else.
            int curState=STREAM_UNKNOWN;
            if (mURL == null) {
                android.util.Log.e(TAG, "URL is null.Can't detect Stream state.Please use setURL(String) to set.");
            } else {
                // Example: a timeout while mCurStream is STREAM_ON with the counter below 80
                // yields STREAM_ON again, so no callback fires.
                if (result == null) {
                    android.util.Log.d(TAG,"result is null");
                    if (mNetworkErrCnt >= 80) {
                        curState=STREAM_NETWORK_ERROR;
                    } else {
                        curState=mCurStream;
                    }
                } else if (result.length() == 0) {
                    android.util.Log.d(TAG,"result is 0");
                    curState=STREAM_OFF;
                } else {
                    android.util.Log.d(TAG,"result is "+result.length());
                    curState=STREAM_ON;
                }
            }

            // Listener calls happen only on a transition, so a steady stream produces one
            // callback, not one per poll.
            if(curState!=mCurStream){
                android.util.Log.d(TAG,"State change to "+curState);
                mCurStream=curState;
                if(mOnCheckM3u8Listener!=null)
                    mOnCheckM3u8Listener.onStreamStateChange(mCurStream);
            }
            // Cleared before relaunching; the next task's onPreExecute sets it again.
            bTaskisRunning = false;
            if (bLoopStreamChecking) {
                runCheckStreamTask();
            }
        }
    }

}
