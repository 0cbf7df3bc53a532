/*
 * Runs one file upload off the UI thread as an AsyncTask and reports its start, progress and end
 * to an UploadTaskListener. doInBackground calls upload(), which checks the network, the local
 * file and the target URI. It then either hands the file to the Qiniu UploadManager when the task
 * data carries an upload key, or sends the file itself as a raw HTTP PUT over a socket, resuming
 * from bytes_so_far. A handler-driven watchdog cancels the task if 60 seconds pass without being
 * rearmed, and the socket path rearms it for each chunk. The interrupt flag is shared by the
 * watchdog, manual cancel and the send loop, and it keeps onPostExecute from reporting a second
 * result.
 */
package com.galdetec.upload.task;

import android.accounts.NetworkErrorException;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.widget.Toast;

import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.welvirix.util.Log;
import com.midenor.util.NetworkUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.galdetec.download.error.FileAlreadyExistException;
import com.galdetec.download.error.NoMemoryException;
import com.galdetec.download.http.AndroidHttpClient;
import com.galdetec.download.services.TaskManager;
import com.galdetec.download.sqlite.TaskData;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class UploadTask extends AsyncTask<Void, Integer, Long> implements HandlerInWeakRef.HandleMessageListener {

    private static final String TAG = "UploadTask";

    private static final boolean DEBUG = true;

    private UploadTaskListener listener;
    /**
     * Shared task record: upload writes the total size, bytes so far and an error reason code into
     * it, and the listener reads progress back through getTaskData().
     */
    private TaskData item;
    /**
     * Holds whatever upload() threw; onPostExecute uses it to report a result even for keyed
     * uploads that failed before reaching the upload manager.
     */
    private Exception error = null;
    private AndroidHttpClient client;
    /**
     * Set by the watchdog and by cancelByManual, which both report -1 themselves; each upload path
     * resets it to false when it starts.
     */
    private boolean interrupt = false;
    /**
     * Offset at the last published progress; together with pretime it limits progress publishing
     * to once per 2 seconds, and only when the offset has moved.
     */
    private long preuploadsize = 0;

    private UploadManager uploadManager;
    /**
     * Polled by the upload manager's cancellation signal; cancelByManual sets it and
     * uploadWithQiniu clears it when it starts.
     */
    private boolean cancelUpload;

    private static final int MSG_WATCH_DOG = 0;
    /**
     * 60 * 1000 = 60,000 ms.
     */
    private static final int WATCH_DOG_TIMEOUT = 60 * 1000;
    /**
     * Created with this task as its listener, so watchdog messages come back to handleMessage.
     */
    private final MyHandler mHandler = new MyHandler(this);
    private long pretime;

    private Context context;

    /**
     * Only stores references; no file or network work happens until the task is executed.
     */
    public UploadTask(Context context, TaskData item, UploadTaskListener listener)
            throws MalformedURLException {
        this.listener = listener;
        this.item = item;
        this.context = context;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WATCH_DOG:
                // After a cancel there is nothing left to report, so a late timeout is ignored.
                if (isCancelled()) {
                    return;
                } else {
                    // Setting interrupt first makes the send loop throw at its next chunk and
                    // makes the later paths skip their own reports, so the listener sees only the
                    // -1 sent below.
                    interrupt = true;
                    item.setReason(TaskManager.ERROR_BLOCKED);

                    Toast.makeText(context, "MSG_WATCH_DOG time out", Toast.LENGTH_SHORT).show();
                    Log.d(TAG, "MSG_WATCH_DOG time out");
                    this.cancel(true);
                    if (listener != null) {
                        listener.finishUpload(UploadTask.this, -1L);
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * set a watch dog to watch whether timeout happens
     */
    private void setWatchDog() {

        // Removing any pending message first keeps only one timeout queued, so each call restarts
        // the 60 s countdown instead of stacking timeouts.
        mHandler.removeMessages(MSG_WATCH_DOG);
        mHandler.sendEmptyMessageDelayed(MSG_WATCH_DOG, WATCH_DOG_TIMEOUT);

    }

    /**
     * clear the watch dog
     */
    private void clearWatchDog() {
        mHandler.removeMessages(MSG_WATCH_DOG);
    }

    public void setUploadTaskListener(UploadTaskListener listener) {
        this.listener = listener;
    }

    public TaskData getTaskData() {
        return item;
    }

    public UploadTaskListener getListener() {
        return listener;
    }


    /**
     * Read by the cancellation signal that uploadWithQiniu gives to the upload manager.
     */
    public void setCancelUpload(boolean cancelUpload) {
        this.cancelUpload = cancelUpload;
    }
    @Override
    protected void onPreExecute() {

        if (DEBUG)
            Log.d(TAG, "Task onPreExecute");

        // Reason 0 clears an error code left by an earlier run of the same task data before the
        // listener is told the upload is starting.
        item.setReason(0);

        if (listener != null) {
            listener.preUpload(UploadTask.this);
        }
    }

    @SuppressLint("NewApi")
    public void executeOnThreadPool(Void... params) {
        // Below Honeycomb both branches use plain execute(); from Honeycomb on, a new cached
        // thread pool is used so this task does not wait behind other tasks on the default serial
        // executor.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
            execute(params);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            execute(params);
        } else {
            executeOnExecutor(Executors.newCachedThreadPool(), params);
        }
    }

    @Override
    protected Long doInBackground(Void... params) {
        // Stays -1 when upload throws; in that case the exception is kept in error for
        // onPostExecute.
        long totalSize = -1;
        try {

            totalSize = this.upload();

        } catch (NetworkErrorException e) {

            error = e;
        } catch (FileAlreadyExistException e) {

            error = e;
        } catch (NoMemoryException e) {

            error = e;
        } catch (IOException e) {

            error = e;
        } catch (Exception e) {

            error = e;
        } finally {

            if (error != null) {
                error.printStackTrace();
            }
            if (client != null) {
                client.close();
            }
        }
        if (error != null)
            Log.printStackTrace(TAG, error);

        return totalSize;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

        if (listener != null) {
            listener.updateProcess(this);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (DEBUG)
            Log.d(TAG, "Task onCancelled");
    }

    @Override
    protected void onPostExecute(Long size) {

        /* 清除Handler消息队列 */
        clearWatchDog();
        // An interrupted run already got finishUpload(-1) from the watchdog or cancelByManual, so
        // it is not reported twice.
        if (interrupt) {
            return;
        }
        if (DEBUG)
            Log.d(TAG, "Task onPostExecute");

        // Qiniu uploads report their result from the completion handler, so finishing is skipped
        // here when an upload key is set, unless upload() failed before handing the file over.
        if (listener != null && (error != null || item.getUpload_key() == null || item.getUpload_key().equals(""))) {
            listener.finishUpload(UploadTask.this, size);
        }

    }

    /**
     * Stops both upload paths: interrupt ends the socket loop and cancelUpload ends the upload
     * manager. It records ERROR_INTERRUPT and clears the watchdog so it cannot fire later, then
     * reports -1 directly.
     */
    public void cancelByManual() {
        interrupt = true;
        setCancelUpload(true);
        item.setReason(TaskManager.ERROR_INTERRUPT);
        clearWatchDog();
        this.cancel(true);
        if (listener != null) {
            listener.finishUpload(UploadTask.this, -1L);
        }
    }

    /**
     * Checks run in order: network, file, target URI. Each failing check throws and sets a reason
     * code where one applies, and doInBackground stores the exception.
     */
    private long upload() throws Exception {

        if (DEBUG) {
            Log.d(TAG, "isNetworkAvailable:" + NetworkUtil.isNetworkAvailable(context));
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            item.setReason(TaskManager.ERROR_NETWORK_NOT_AVAILABLE);
            throw new NetworkErrorException("Network blocked.");
        }
        File file = new File(item.getLocal_uri());
        // The size is stored before the existence check, so a missing file records File.length()'s
        // 0 before the exception is thrown.
        item.setTotal_size(file.length());
        if (!file.exists()) {
            throw new NullPointerException("File not exist");
        }
        if (item.getUri() == null || item.getUri().length() == 0) {
            item.setReason(TaskManager.ERROR_BLOCKED);
            throw new NetworkErrorException("Get uploadurl fail");
        }
        if (DEBUG) {
            Log.d(TAG, "bytes uploaded so far:" + item.getBytes_so_far());
            Log.d(TAG, "file length:" + file.length());

        }

        // A first progress update of 0 lets the listener refresh as soon as the upload starts.
        this.publishProgress(0);

        long totalSize = -1;
        // A non-empty upload key chooses the upload manager; that path returns -1 here and reports
        // its real result through its completion handler.
        if (item.getUpload_key() != null && !item.getUpload_key().equals("")) {
            totalSize = uploadWithQiniu(item.getUri(), file, item.getBytes_so_far(), file.length(), item
                    .getUpload_token(),item.getUpload_key());
        } else {

            totalSize = upload(item.getUri(), file, item.getBytes_so_far(), file.length());
        }

        // A cancel during the transfer turns any result into -1.
        if (interrupt) {
            totalSize = -1;
            if (DEBUG) {
                Log.d(TAG, "upload interrupt by cmd.");
            }
        } else {
            if (DEBUG) {
                Log.d(TAG, "upload completed.");
            }


        }

        return totalSize;
    }

    public long uploadWithQiniu(String url, File file, long rangeBegin, long rangeEnd,
                                String secret_key, String keyFile) throws Exception {

        // Uses the task's own local path, upload key and token with the shared upload manager,
        // then returns -1; success (1) or failure (-1) reaches the listener from the completion
        // handler.
        this.interrupt = false;

        pretime = System.currentTimeMillis();
        cancelUpload = false;

        // Fetched from the application once and reused when the same task is run again.
        if (uploadManager == null) {
            uploadManager = WelvirixApp.getInstance().getUploadManagerQiniu();
        }
        final String localPath = getTaskData().getLocal_uri();

        File localFile = new File(localPath);

        UploadOptions option = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                android.util.Log.e(TAG, "kc test: upload perent is " + percent
                        + "item.getTotal_size()*percent)" + item.getTotal_size() * percent);
                // Bytes so far are derived from the fraction, e.g. a total of 1,000,000 bytes at
                // 0.25 gives 250,000.
                item.setBytes_so_far((long) (item.getTotal_size() * percent));
                publishProgress((int) percent * 100);
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                // Returning the flag lets cancelByManual stop the upload manager's transfer.
                return cancelUpload;
            }
        });
        final long startTime = System.currentTimeMillis();
        localFile.length();
        uploadManager.put(localFile, getTaskData().getUpload_key(), getTaskData()
                        .getUpload_token(),
                new UpCompletionHandler() {

                    @Override public void complete(String key, ResponseInfo respInfo,
                            JSONObject jsonData) {
                        android.util.Log.e(TAG, "kc test: upload completed.");
                        long cost = System.currentTimeMillis() - startTime;

                        if (respInfo.isOK()) {
                            if (listener != null) {
                                listener.finishUpload(UploadTask.this, 1L);
                            }
                        } else if (!interrupt) {
                            if (listener != null) {
                                listener.finishUpload(UploadTask.this, -1L);
                            }
                        }
                    }
                }
                , option
        );
        return -1;
    }



    /**
     * Builds the HTTP request by hand and writes the file from rangeBegin, then reads the server's
     * status line. It returns 1 on success, -1 when url is null, and otherwise throws.
     */
    public long upload(String url, File file, long rangeBegin, long rangeEnd) throws Exception {

        int bufferSize = 16384;
        InputStream in = null;
        BufferedOutputStream out = null;
        URL url_ = null;
        String host, path;
        int port;
        long downlodedSize = -1;

        Socket socket = null;
        this.interrupt = false;

        RandomAccessFile raf = null;

        try {

            pretime = System.currentTimeMillis();

            if (url != null) {

                raf = new RandomAccessFile(file, "r");
                socket = new Socket();
                url_ = new URL(url);
                host = url_.getHost();
                port = url_.getPort() != -1 ? url_.getPort() : 80;
                path = url_.getPath();
                if (url_.getQuery() != null && url_.getQuery().length() > 0) {
                    path += "?" + url_.getQuery();
                }

                // start connect

                InetSocketAddress isa = new InetSocketAddress(host, port);
                // 读取超时时间为50s，连接超时时间为30s
                socket.setSoTimeout(50 * 1000);
                socket.connect(isa, 30 * 1000);
                out = new BufferedOutputStream(socket.getOutputStream());
                in = socket.getInputStream();
                String requestBody = new String();
                // A positive start offset marks the request as an append to an earlier partial
                // upload.
                if (rangeBegin > 0) {
                    requestBody = "Mncloud-Upload: progress append";
                } else {
                    requestBody = "Mncloud-Upload: progress";
                }
                /* 开始看门狗 */
                setWatchDog();
                // The length covers only the bytes still to send, e.g. a 10,000-byte file resumed
                // at 4,000 declares 6,000.
                long content_length = file.length() - rangeBegin;
                /* put file to http server */
                String request = "PUT " + path + " HTTP/1.1\r\n" + "Host: " + host + ":" + port
                        + "\r\nConnection: Close \r\nContent-Length:" + content_length

                        + "\r\nContent-Type: text/plain; charset=\"UTF-8\"\r\n" + requestBody
                        + "\r\nUser-Agent: MNCloudUploadAgent " + "\r\n\r\n";
                Log.d(TAG, request);
                out.write(request.getBytes());
                out.flush();
                // The headers are already sent at this point. An offset equal to the file length
                // counts as finished and returns 1 with no body; an offset past the end throws.
                if (file.length() <= rangeBegin) {
                    // nothing left to send: succeed only if the whole file was uploaded before
                    if (file.length() != rangeBegin) {
                        Log.d(TAG, "have been uploaded before");
                        throw new IOException("have been uploaded before");
                    }
                    Log.d(TAG, "have been uploaded all data.Set success dierctly");

                    downlodedSize = 1;
                    return 1;
                } else {
                    raf.seek(rangeBegin);
                    // The first read is capped at 16 KB, e.g. a 5,000-byte file is read in a
                    // single 5,000-byte read.
                    if (rangeEnd > 16 * 1024) {
                        bufferSize = 16 * 1024;
                    } else {
                        bufferSize = (int) rangeEnd;
                    }
                    byte[] buffer = new byte[16 * 1024];
                    int num = 0;
                    long sentBytes = 0;
                    while ((num = raf.read(buffer, 0, bufferSize)) != -1) {

                        // 每次新的读取数据到达，都重新开始看门狗定时
                        setWatchDog();
                        // Checked after rearming so that a manual cancel or watchdog timeout stops
                        // the send before this chunk is written.
                        if (interrupt) {
                            clearWatchDog();
                            throw new Exception("interrupt by user");
                        }

                        if (!NetworkUtil.isNetworkAvailable(context)) {
                            item.setReason(TaskManager.ERROR_NETWORK_NOT_AVAILABLE);
                            throw new NetworkErrorException("ERROR_NETWORK_NOT_AVAILABLE");
                        }

                        rangeBegin += num;
                        sentBytes += num;
                        out.write(buffer, 0, num);
                        out.flush();
                        // This stores the offset after the chunk is flushed, so bytes_so_far
                        // matches what was written.
                        item.setBytes_so_far(rangeBegin);

                        // For example, offset 20,384 in a 40,000-byte file gives 2,038,400 /
                        // 40,000 = 50 after integer division.
                        int percent = (int) ((rangeBegin * 100) / file.length());
                        long curtime = System.currentTimeMillis();
                        // Publishes only if the offset changed and at least 2,000 ms have passed
                        // since the last publish.
                        if (rangeBegin != preuploadsize
                                && (curtime - pretime >= 2000)) {

                            if (DEBUG)
                                Log.d(TAG, "already Uploaded size:" + rangeBegin);
                            pretime = curtime;
                            preuploadsize = rangeBegin;

                            publishProgress(percent);
                        }

                        // 如果设置了上载片大小并且数据已经超过上载片的大小，则跳出
                        if (rangeEnd > 0) {
                            // The last read shrinks to fit the limit, e.g. with rangeEnd 40,000
                            // and 32,768 sent, the next read is 7,232 bytes.
                            if (sentBytes >= rangeEnd) {
                                break;
                            } else if (sentBytes + 16 * 1024 > rangeEnd) {
                                bufferSize = (int) (rangeEnd - sentBytes);
                            } else {
                                bufferSize = 16 * 1024;
                            }
                        }
                        // 如果in中已有服务器的响应可读,则跳出
                        if (in.available() > 0)
                            break;
                    }
                    out.flush();
                    String response = null;
                    byte[] temp = new byte[5 * 1000];
                    int len = 0;
                    // Reads up to 5,000 bytes of the reply, and the outcome is decided by
                    // searching for the status line text.
                    len = in.read(temp);
                    temp[len] = '\0';
                    response = new String(temp);
                    if (DEBUG)
                        Log.d(TAG, response);
                    // 201 means the server has the whole file; 206 means it holds only part, and
                    // the reason is set so the caller can tell this apart; any other reply becomes
                    // the exception message.
                    if (new String(temp).contains("HTTP/1.1 201 Created")) {

                        downlodedSize = 1;
                    } else if (new String(temp).contains("HTTP/1.1 206 Partial Content")) {

                        if (DEBUG)
                            Log.d(TAG, "partial File uploaded");
                        item.setReason(TaskManager.ERROR_PARTIAL_FILE_UPLOADED);
                        throw new NetworkErrorException("partial File uploaded");

                    } else {

                        item.setReason(TaskManager.ERROR_HTTP_DATA_ERROR);
                        throw new NetworkErrorException(new String(temp));
                    }
                }

            }

        } catch (Exception e) {

            // Logged here and rethrown so that doInBackground records the exception in error.
            Log.printStackTrace(TAG, e);
            throw e;

        } finally {

            // Each resource is closed in its own try so one failed close does not skip the rest;
            // any close failure overwrites the reason with ERROR_FILE_ERROR.
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                item.setReason(TaskManager.ERROR_FILE_ERROR);
                Log.printStackTrace(TAG, e);
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                item.setReason(TaskManager.ERROR_FILE_ERROR);
                Log.printStackTrace(TAG, e);
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                item.setReason(TaskManager.ERROR_FILE_ERROR);
                Log.printStackTrace(TAG, e);
            }
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                item.setReason(TaskManager.ERROR_FILE_ERROR);
                Log.printStackTrace(TAG, e);
            }
        }

        return downlodedSize;
    }

    /**
     * Passes the task to HandlerInWeakRef as its HandleMessageListener, whose messages arrive in
     * handleMessage.
     */
    static class MyHandler extends HandlerInWeakRef {

        public MyHandler(HandlerInWeakRef.HandleMessageListener listener) {
            super(listener);
        }

    }

}
