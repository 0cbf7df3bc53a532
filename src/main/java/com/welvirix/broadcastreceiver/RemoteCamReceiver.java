/*
 * Keeps one shared receiver that owns the app's RemoteCam session and passes each channel event on
 * to all listeners registered with it. The first getInstance call configures and starts the
 * session, listeners join and leave through a weak map, and unRegisterMessageDetection tears both
 * down.
 */
package com.welvirix.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.brisavio.remotecam.RemoteCam;
import com.brisavio.remotecam.connectivity.IChannelListener;
import com.welvirix.app.WelvirixApp;
import com.welvirix.uihelper.HandlerInWeakRef;
import com.midenor.util.NetworkUtil;

import java.util.WeakHashMap;

public class RemoteCamReceiver extends BroadcastReceiver implements HandlerInWeakRef.HandleMessageListener {
	private static RemoteCamReceiver mInstance;
	private RemoteCam mRemoteCam;

	/**
	 * Runs only from getInstance; mChannelListener is already built here because field
	 * initializers run before the constructor body, even though the field is declared further
	 * down.
	 */
	private RemoteCamReceiver() {
		mRemoteCam = WelvirixApp.getInstance().getRemoteCam();
		mRemoteCam.setChannelListener(new IChannelListener() {

			@Override
			public void onChannelEvent(int rval, int event, final Object obj, final String... para) {

				// Only listeners still held in the map are called; entries whose listener has been
				// garbage-collected drop out of the WeakHashMap on their own.
				for (IChannelListener listener : mChannelListener.keySet()) {
					if (listener != null) {
						listener.onChannelEvent(rval, event, obj, para);
					}
				}
			}

		}).setConnectivity(3).setWifiSSID(NetworkUtil.getCurrentWifiSSID(WelvirixApp.getInstance()));
		mRemoteCam.startSession();

	}

	public static RemoteCamReceiver getInstance() {

		if (mInstance == null) {
			mInstance = new RemoteCamReceiver();
		}

		return mInstance;
	}

	/**
	 * Replaces the singleton and clears the app's RemoteCam, so after passing null the next
	 * getInstance builds a fresh receiver and session.
	 */
	public static void setmInstance(RemoteCamReceiver mInstanceNew) {
		mInstance = mInstanceNew;
		WelvirixApp.getInstance().setRemoteCam(null);
	}

	/**
	 * Keys are weak, so registering here does not keep a listener alive.
	 */
	private WeakHashMap<IChannelListener, Integer> mChannelListener = new WeakHashMap<IChannelListener, Integer>();

	public void setChannelListenerr(IChannelListener l) {
		if (!mChannelListener.containsKey(l)) {
			mChannelListener.put(l, mChannelListener.size());
		}
	}

	public void removeChannelListener(IChannelListener l) {
		if (mChannelListener.containsKey(l)) {
			mChannelListener.remove(l);
		}
	}

	@Override
	public void handleMessage(Message msg) {

	}

	public void removeChannlListener(IChannelListener l) {
		if (mChannelListener.containsKey(l)) {
			mChannelListener.remove(l);
		}

	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {

	}

	/**
	 * If the receiver was never registered with context, unregisterReceiver throws and the
	 * listeners and session stay as they were.
	 */
	public void unRegisterMessageDetection(Context context) {
		context.unregisterReceiver(this);
		mChannelListener.clear();
		mRemoteCam.stopSession();
	}

}
