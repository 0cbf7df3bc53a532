/*
 * Listens for UDP datagrams on port 10000 on a background task, parses each one as JSON into a
 * UdpMsg and passes it to the registered listener on the UI thread through publishProgress and
 * onProgressUpdate. Every datagram received is answered with "ok" to its sender. getInstance
 * lazily creates one shared receiver, which holds at most one UDPTask at a time. startReceive
 * replaces a running task, and stopReceive tears the current one down.
 */
package com.welvirix.util;

import android.util.Log;

import com.midenor.asynctask.BaseAsyncTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONException;
import org.json.JSONObject;

public class UDPMsgReceiver {

	public String TAG = "UDPMSGRECEIVER";

	public static final String TEST_STR = "jordan pushStream";

	public interface OnReceiveUDPMsgListener {
		public void onReceiveUDPMsg(UdpMsg udpMsg);
	}

	private OnReceiveUDPMsgListener mOnReceiveUDPMsgListener;

	public void setOnReceiveUDPMsgListener(
			OnReceiveUDPMsgListener onReceiveUDPMsgListener) {
		this.mOnReceiveUDPMsgListener = onReceiveUDPMsgListener;
	}

	public static UDPMsgReceiver mInstance;

	private UDPTask mTask;

	/**
	 * Creates the receiver on the first call and returns that same object on every later call.
	 */
	public static UDPMsgReceiver getInstance() {
		if (mInstance == null) {
			mInstance = new UDPMsgReceiver();
		}
		return mInstance;
	}

	public void startReceive() {
		// isRunning is set in onPreExecute and cleared in onPostExecute, so a task still looping
		// is stopped first and its socket on port 10000 is released before the new task binds.
		if (mTask != null && mTask.isRunning) {
			stopReceive();
		}

		mTask = new UDPTask();
		mTask.executeOnThreadPool(new String[] { "" });

		Log.e(TAG, "startReceive");
	}

	public void stopReceive() {
		if (mTask != null) {
			// Closing the socket first makes a receive call blocked in startServer throw, which
			// ends the loop; clearing threadLoop covers the case where no receive is blocked.
			mTask.unBindPort();
			mTask.threadLoop = false;
			mTask.cancel(true);
			mTask = null;
			Log.e(TAG, "stopReceive");
		}
	}

	private class UDPTask extends BaseAsyncTask<String, UdpMsg, Integer> {

		DatagramSocket server;
		public boolean isRunning;
		public boolean threadLoop = true;

		public void unBindPort() {
			if (server != null)
				server.close();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			isRunning = true;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			isRunning = false;
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				startServer();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(UdpMsg... values) {
			UdpMsg udpMsg = values[0];
			if (mOnReceiveUDPMsgListener != null) {
				mOnReceiveUDPMsgListener.onReceiveUDPMsg(udpMsg);
			}
		}

		/**
		 * If binding fails, for example because the port is taken, server stays null and the loop
		 * is skipped.
		 */
		private void startServer() throws IOException {
			threadLoop = true;
			try {
				server = new DatagramSocket(10000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			while (threadLoop && server != null) {
				// Datagrams longer than 300 bytes are cut to 300, so their JSON fails to parse and
				// is skipped, though the sender still gets "ok".
				byte[] buf = new byte[300];
				DatagramPacket recv = new DatagramPacket(buf, buf.length);
				server.receive(recv);

				String strRecv = new String(recv.getData(), 0, recv.getLength());
				System.out.println("Server Receive :" + strRecv);
				Log.e(TAG, strRecv);
				// Rechecked after the blocking receive so that a packet arriving after stopReceive
				// is not delivered.
				if(threadLoop){
					try {
						JSONObject jObject = new JSONObject(strRecv);
						publishProgress(new UdpMsg(jObject));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				

				// The reply goes to the sender's own address and port, whether or not the payload
				// parsed.
				int port = recv.getPort();
				InetAddress addr = recv.getAddress();
				String strSend = "ok";
				byte[] dataSend = strSend.getBytes();
				DatagramPacket send = new DatagramPacket(dataSend,
						dataSend.length, addr, port);
				System.out.println("Server Send:" + strSend);
				server.send(send);
			}
			if (server != null)
				server.close();
		}
	}
 
}
