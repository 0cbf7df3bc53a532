/*
 * Polls for new netdisk messages and uses the cloud camera list to confirm that a newly registered
 * camera is online. The constructor hooks a callback into the shared NewMessageCntReceiver at a
 * five-second interval. startWork begins polling, and stopWork unregisters the receiver and stops
 * it. For a poll containing a camera-register message, the callback fetches the camera list. Its
 * asynchronous reply marks a confirmed message read locally, notifies the listener, stops
 * detection and passes the confirmed ids to NetDiskController.markMessageAsRead.
 */
package com.welvirix.util;

import android.content.Context;
import android.util.Log;

import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.dao.MessageContentDao;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches new netdisk messages and, once a camera-register message (MEESAGE_TYPE_CAMERA_REGISTER)
 * matches a cloud camera whose status is above zero, reports that camera to the listener and stops
 * polling.
 */
public class DetectCamOnline {
	public interface OnFindNewCamListener{
		public void OnFindNewCam(CloudCamListItem camItem);
	}
	private String TAG = "DETECTCAMONLINE";
	
	private Context mContext;
	private OnFindNewCamListener mListener;
	private NewMessageCntReceiver msgCntManager;
	private CloudController mCloud;

	/**
	 * Sets detection up but does not start it, so startWork must follow. The listener may be null,
	 * in which case a match is still marked read and detection still stops.
	 */
	public DetectCamOnline(Context context,OnFindNewCamListener listener){
		mContext = context;
		mListener = listener;
		mCloud = WelvirixApp.getInstance().getCloudController();
		msgCntManager = NewMessageCntReceiver.getInstance();
		msgCntManager.registerMessageDetection(context);
		msgCntManager.setOnNewMsgCntChangeListener(mOnNewMsgCntChangeListener);
		msgCntManager.setUpdateInternal(5*1000);//5s
	}
	public void stopWork(){
		Log.e(TAG, "DetectCamOnline stop");
		if(mContext!=null){
			try{
				// unregisterReceiver throws IllegalArgumentException when the receiver is not
				// registered, so swallowing it lets stopWork run more than once.
				mContext.unregisterReceiver(msgCntManager);
			}catch(IllegalArgumentException e){
				
			}
		}
		msgCntManager.stopDetectNewMessage();
	}
	public void startWork(){
		Log.e(TAG, "DetectCamOnline start");
		msgCntManager.startDetectNewMessage();
	}
	NewMessageCntReceiver.OnNewMsgCntChangeListener mOnNewMsgCntChangeListener = new NewMessageCntReceiver.OnNewMsgCntChangeListener(){
		@Override
		public void onNewMessageCntChange(final List<NetdiskMsg> msg,int count) {
			// Collects the ids of confirmed register messages for markMessageAsRead. It is final
			// so the cloud callback can fill it, and a new list is made for every poll result.
			final List<Integer> camRegMsg = new ArrayList<Integer>();
			int i = 0;
			MessageContentDao msgDao = null;
			try {
				 // If creating the DAO throws, msgDao stays null and the local message update
				 // below is skipped.
				 msgDao = new MessageContentDao(WelvirixApp.getDataHelper());
			} catch (Exception e1) {
			}
			if (count <= 0)
				return;
			boolean hasCamRegMsg = false;
			// MEESAGE_TYPE_CAMERA_REGISTER: camera register message
			for (i=0; i<msg.size(); i++) {
				if(msg.get(i).getType() == NetdiskMsg.MEESAGE_TYPE_CAMERA_REGISTER){
					hasCamRegMsg = true;
					break;
				}
			}
			if (hasCamRegMsg){
				for (i = 0; i < msg.size(); i++) {
					if(msg.get(i).getType() == NetdiskMsg.MEESAGE_TYPE_CAMERA_REGISTER){
						Log.e(TAG, "find have cams register cam id="+msg.get(i).getContent().getCameraId());
						final MessageContentDao finalMsgDao = msgDao;
						// Only the first MEESAGE_TYPE_CAMERA_REGISTER message is checked per callback,
						// because of the break below.
						final int cntR = i;
						// The list arrives asynchronously, so this callback reads msg and cntR
						// after onNewMessageCntChange has already returned.
						mCloud.camGetCameralist(new CloudController.OnCamGetCameralistListener(){
							@Override
							public void onCamGetCameralist(
									int actionStatus,
									ArrayList<CloudCamListItem> camList) {
								Log.e(TAG, "fetch cam list size="+camList.size());
								if (actionStatus == 1) { 
									for (int i = 0; i < camList.size(); i++) {
										CloudCamListItem cam_item = camList.get(i);
										
										Log.e(TAG, "cloud cam id="+cam_item.getCamera_id());
										// Every camera in the list is compared without stopping at
										// a match, so two cloud entries with the same id would
										// notify the listener twice.
										if (msg.get(cntR).getContent().getCameraId().equals(cam_item.getCamera_id())) {
											Log.e(TAG, "find right cam status="+cam_item.getStatus());
											// Only a status above zero counts as online. A
											// matching camera with status 0 leaves the message
											// unread and polling running.
											if (cam_item != null && cam_item.getStatus() > 0 ) {
												camRegMsg.add(msg.get(cntR).getId());
												msg.get(cntR).setState(NetdiskMsg.flag_read);
												msgCntManager.setUpdateLongInternal();
												if(finalMsgDao != null)
													finalMsgDao.updateNetdiskMsg(msg.get(cntR));
												if(mListener != null){
													mListener.OnFindNewCam(cam_item);
												}
												msgCntManager.stopDetectNewMessage();
											}
										}
									}
								}
								// Sent once the camera list has been checked, so the ids of the
								// matched messages are included.
								int[] res = new int[camRegMsg.size()];
								// When actionStatus is not 1 or nothing matched, res is empty and
								// markMessageAsRead is still called.
								for (int k=0; k<res.length; k++)
									res[k] = camRegMsg.get(k);
								WelvirixApp.getInstance().getNetdiskController().markMessageAsRead(res, new NetDiskController.OnMarkMessageAsReadListener(){
									@Override
									public void onMarkMessageAsRead(int result) {
									}
								});
							}
						});
						break;
					}
				}
			}
		}
	};
}
