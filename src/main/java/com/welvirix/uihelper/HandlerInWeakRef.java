/*
 * A Handler that forwards messages to a listener held only through a WeakReference, so a queued
 * message does not keep the listener alive. It can repeat one message at a fixed delay: each
 * delivery reaches the listener, bumps the count and schedules the next. While stopped,
 * handleMessage drops everything, which also ends a loop for good.
 */
package com.welvirix.uihelper;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class HandlerInWeakRef extends Handler {
	WeakReference<HandleMessageListener> mWeakRefrerence;
	private static final int MSG_POSTDELAY=53441987;
	public interface HandleMessageListener {
		public void handleMessage(Message msg);
	}
	
	public HandlerInWeakRef(HandleMessageListener handleMessageListener) {
		// 使用弱引用持有监听者
		mWeakRefrerence = new WeakReference<HandleMessageListener>(
				handleMessageListener);
	}
	
	boolean mIsRunning = true;
	private int mLoopMsg = -1, mLoopCnt = 0, mSeconds = 0;
	boolean mIsLoogMsg = false;

	public int getLoopCnt() {
		return mLoopCnt;
	}

	/**
	 * Elapsed loop time in the delay's unit; beginLoopMsg(what, 1000) followed by three deliveries
	 * gives 3 * 1000 = 3000.
	 */
	public int getLoopTime() {
		return mLoopCnt * mSeconds;
	}

	/**
	 * 开始以及停止消息处理
	 */
	public void stopHandleMsg() {
		mIsRunning = false;
	}

	public void startHandleMsg() {
		mIsRunning = true;
	}

	/**
	 * @param msg
	 *            message Loop
	 * @param seconds
	 *            loop time(ms)
	 */
	public void beginLoopMsg(int msg, int seconds) {
		if(!mIsRunning) return;
		mLoopCnt = 0;
		mIsLoogMsg = true;
		mLoopMsg = msg;
		mSeconds = seconds;
		// Removing pending copies first leaves one message queued, so repeated calls neither speed
		// the loop up nor count twice.
		removeMessages(msg);
		sendEmptyMessageDelayed(msg, seconds);
	}

	private void loopMsg(int msg, int seconds) {
		removeMessages(msg);
		sendEmptyMessageDelayed(msg, seconds);
	}

	public void stopLoopMsg() {
		mIsLoogMsg = false;
	}

	@Override
	public void handleMessage(Message msg) {
		if(!mIsRunning) return;
		if(msg.what==MSG_POSTDELAY){
			@SuppressWarnings("unchecked")
			Runnable index=((WeakReference<Runnable>)msg.obj).get();
			if(index!=null)index.run();
			return;
		}
		// 弱引用的使用，将消息分发给监听者处理
		HandleMessageListener index = mWeakRefrerence.get();
		if (null == index) {
			stopLoopMsg();
			return;
		}
		index.handleMessage(msg);
		if (mIsLoogMsg && msg.what == mLoopMsg) {
			mLoopCnt++;
			loopMsg(mLoopMsg, mSeconds);
		}
	}

	
}
