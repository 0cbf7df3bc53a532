/*
 * Base FragmentActivity that registers a GlobalReceiver, reports resume and pause to MobclickAgent
 * and stops the app's network task on pause. It reports finishing and destroyed state the same way
 * BaseActivity does. A subclass passes a TaskCallbacks and a view to setTaskCallBack, which starts
 * an AsyncTask whose phases are forwarded to those callbacks. Only the most recently started task
 * forwards its later phases, and onDestroy clears the callbacks so a task that outlives the
 * activity reports nothing.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.GlobalReceiver;
import com.umeng.analytics.MobclickAgent;

public class BaseTaskActivity extends FragmentActivity {

    private ActivityTask mActivityTask;

    // 持有Task多线程异步回调的接口对象
    private TaskCallbacks mCallbacks;
    private View view;
    GlobalReceiver mGlobalReceiver;

    /**
     * 任务状态的接口，描述任务异步执行的状态
     */
    interface TaskCallbacks {
        void onPreExecute();
        void onDoInBackground(View view);
        void onProgressUpdate(int percent);
        void onCancelled();
        void onPostExecute(Object obj);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlobalReceiver = new GlobalReceiver();
        mGlobalReceiver.register(this);
    }

    @Override
    public boolean isFinishing() {
        return super.isFinishing() || _isDestory();
    }

    @Override
    public boolean isDestroyed() {
        return _isDestory();
    }

    /**
     * An exception from the platform call counts as destroyed.
     */
    private boolean _isDestory(){
        try {
            if (Build.VERSION.SDK_INT <= 17) {
                return super.isFinishing();
            } else {
                return super.isDestroyed();
            }
        }catch (Exception e){
            return true;
        }


    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WelvirixApp.getInstance().stopInternetTask();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGlobalReceiver.unRegister();
        // With the callbacks cleared, every later phase of a running task skips its call.
        mCallbacks = null;
    }

    protected Activity getActivity() {
        return this;
    }

    /**
     * Stores the callbacks and starts the asynchronous task for the given view.
     */
    void setTaskCallBack(TaskCallbacks callbacks, View view) {
        mCallbacks = callbacks;
        this.view = view;
        if (view != null && mCallbacks != null) {
            mActivityTask = new ActivityTask();
            mActivityTask.execute(view);
        }
    }

    /**
     * 定义了Task的执行定义
     */
    private class ActivityTask extends AsyncTask<View, Object, Object> {

        @Override
        protected void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onPreExecute();
            }
        }

        @Override
        protected Void doInBackground(View... params) {
            if (mCallbacks != null && mActivityTask == this) {
                mCallbacks.onDoInBackground(params[0]);
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(Object... values) {
            if (mCallbacks != null && mActivityTask == this) {
                mCallbacks.onProgressUpdate((Integer) values[0]);// 发生的进度
            }
        }

        @Override
        protected void onCancelled() {
            if (mCallbacks != null && mActivityTask == this) {
                mCallbacks.onCancelled();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            if (mCallbacks != null && mActivityTask == this) {
                mCallbacks.onPostExecute(result);
            }
        }


    }
}
