/*
 * Collects camera log entries from JSON strings into an in-memory cache and uploads them as client
 * logs through NetDiskController, off the caller's thread. writeCameraCode parses the input with
 * getName, appends it to mCache and posts work to a Looper thread started by the constructor; that
 * work copies the cache, converts it with setDatatoJson and hands it to sendActionToServer, which
 * posts again and starts a new thread for the network call. mCache is shared between callers and
 * callbacks, so it is read and written under the instance lock, and entries leave it only after a
 * successful upload.
 */
package com.welvirix.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welvirix.app.WelvirixApp;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraActionManager {
    private static CameraActionManager manager;
    private static final String TAG = "CameraActionManager";
    private int MAXSIZE_CACHE = 50;
    private String logName = "AndroidAppLog";
    private int logLevel = 1;
    /**
     * Read once when the singleton is built, so every uploaded record carries the user id that was
     * logged in at that moment.
     */
    private int userId = WelvirixApp.getInstance().getCloudController().getLoginInfo().getUserId();
    private String clientType = "Camera";
    private String clientVersion;
    protected NetDiskController mNet;
    /**
     * Guarded by the instance monitor: writeCameraCode is synchronized, and the copy and removal
     * in the background code lock the same object.
     */
    private List<Map<String, String>> mCache;
    private Handler mHandler;
    private String camera_id;
    private boolean isSend;

    /**
     * The constructor returns before mHandler exists; it is assigned on the new thread once that
     * thread's Looper is prepared.
     */
    private CameraActionManager() {
        mNet = WelvirixApp.getInstance().getNetdiskController();
        mCache = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A Handler needs a Looper on its thread; Looper.loop then blocks for good,
                // keeping this thread alive to run posted work.
                Looper.prepare();
                mHandler = new Handler(Looper.myLooper());
                Looper.loop();
            }
        }).start();
    }

    public static synchronized CameraActionManager getInstance() {
        if (manager == null) {
            manager = new CameraActionManager();
        }
        return manager;
    }

    /**
     * Entries accumulate in mCache and the whole cache is sent every time; sent entries are removed
     * only after the server reports status SUCCESS, so failed batches are resent with the next call.
     */
    public synchronized void writeCameraCode(String log) {
        List<Map<String, String>> mLog = getName(log);
        if (mLog != null) {
            mCache.addAll(mLog);
            // Read on every call and kept in fields that setDatatoJson later reads on the handler
            // thread.
            clientVersion = PreferenceUtil.getString("CAMVERSION");
            camera_id = PreferenceUtil.getString("CAMID");
            // While the looper thread has not yet set mHandler, entries still go into the cache
            // and are sent with the next call that finds the handler ready.
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<Map<String, String>> batch;
                        synchronized (CameraActionManager.this) {
                            // Copying under the lock lets writeCameraCode keep adding while this
                            // batch is built and sent; the same copy is what the success callback
                            // removes.
                            batch = new ArrayList<>(mCache);
                        }
                        JSONArray data = setDatatoJson(batch);
                        sendActionToServer(data, batch);
                    }
                });
            }
        }
    }

    private void sendActionToServer(final JSONArray array, final List<Map<String, String>> batch) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The upload runs on its own thread, so the handler thread is not held up by
                    // the network call.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mNet.batchAddCommonClientLog(array, new NetDiskController.OnBatchAddCommonClientLogListener() {
                                @Override
                                public void OnBatchAddCommonClientLog(int status) {
                                    if (status == ErrorCode.SUCCESS) {
                                        isSend = true;
                                        synchronized (CameraActionManager.this) {
                                            // removeAll compares maps by content, so any cached
                                            // entry equal to one in the batch is removed,
                                            // including an identical fname and fdata pair added
                                            // after the copy was taken.
                                            mCache.removeAll(batch);
                                        }
                                        Log.e(TAG, "Success");
                                    } else {
                                        isSend = false;
                                        Log.e(TAG, "Fail");
                                    }
                                }
                            });
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * Each fdata element becomes one output object. mJsonOn is reused across elements, so a copy
     * is put into the array each time. An entry that throws is skipped; the rest are kept.
     */
    public JSONArray setDatatoJson(List<Map<String, String>> data) {
        try {
            JSONArray mJsonArray = new JSONArray();
            for (int i = 0; i < data.size(); i++) {
                try {
                    JSONObject mJsonOn = new JSONObject();
                    mJsonOn.put("logName", data.get(i).get("fname"));
                    mJsonOn.put("userId", userId);
                    mJsonOn.put("clientType", clientType);
                    mJsonOn.put("clientVersion", clientVersion);
                    // For example, an entry with fname "a" whose fdata holds two records yields
                    // two objects, both with logName "a", each carrying its record's dt as
                    // createTimeInTimeStamp, lv as logLevel and da wrapped with camera_id under
                    // data.
                    String fdata = data.get(i).get("fdata");
                    if (fdata != null) {
                        JSONArray mDataArrat = new JSONArray(fdata);
                        for (int j = 0; j < mDataArrat.length(); j++) {
                            // A non-object element makes this cast throw; records of the same
                            // entry already put before the throw stay in the array.
                            JSONObject mJsonTemp = (JSONObject) mDataArrat.get(j);
                            // A dt that getTime cannot parse gives null, and JSONObject.put with
                            // null removes the key, so that record has no createTimeInTimeStamp
                            // even if an earlier record of the entry set one.
                            mJsonOn.put("createTimeInTimeStamp", getTime(mJsonTemp.get("dt").toString()));
                            mJsonOn.put("logLevel", mJsonTemp.get("lv"));
                            JSONObject mObject = new JSONObject();
                            mObject.put("data", mJsonTemp.get("da"));
                            mObject.put("camera_id", camera_id);
                            mJsonOn.put("data", mObject);
                            // snapshot the entry so later entries don't overwrite it
                            mJsonArray.put(new JSONObject(mJsonOn.toString()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mJsonArray;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Turns a JSON array of objects with fname and fdata into maps of their string forms, so an
     * fdata array is stored as text and reparsed by setDatatoJson. Returns null for an empty
     * array, for text that is not a JSON array, and when any element lacks either key, which makes
     * writeCameraCode ignore the whole call.
     */
    public List<Map<String, String>> getName(String log) {
        try {
            List<Map<String, String>> list = new ArrayList<>();
            JSONArray mJsonArray = new JSONArray(log);
            if (mJsonArray.length() > 0) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    Map<String, String> mLog = new HashMap<>();
                    JSONObject mJsonObject = (JSONObject) mJsonArray.get(i);
                    mLog.put("fname", mJsonObject.get("fname").toString());
                    mLog.put("fdata", mJsonObject.get("fdata").toString());
                    list.add(mLog);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses "yyyy/MM/dd HH:mm:ss" in the device's default time zone into epoch milliseconds,
     * returning null when the text does not match the pattern.
     */
    public Long getTime(String user_time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date d;
        try {
            d = sdf.parse(user_time);
            return d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

}
