/*
 * Keeps a per-user list of saved Wi-Fi entries, stored as a string in preferences, with mFavs
 * holding the list and mIds the set of its SSIDs for duplicate checks. getListFromPref creates
 * both collections, so it must run before addList, addFav, removeFav or isSavedWifi. Edits stay in
 * memory until saveListToPref writes them and stamps the modify time. The two sync methods compare
 * that local time, in seconds, with a remote one: a newer remote list replaces the local one
 * through syncList, an older or implausibly future one is overwritten with the local list, and
 * equal times need no action.
 */
package com.welvirix.util;

import com.welvirix.app.WelvirixApp;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.RouterList;
import com.midenor.boss.model.SavedWifi;
import com.midenor.boss.model.SelfRegInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SavedWiFiData {
	private Set<String> mIds;
	private List<SavedWifi> mFavs;
	private int mUserId;

	/**
	 * Seconds subtracted from the clock when stamping local edits; read once at construction from
	 * the "localDelaySec" preference, defaulting to 0.
	 */
	private final long LocalDelaySec;
    
    public long getModifyTime(){
    	return PreferenceUtil.getLong(
    			PreferenceUtil.LastModifyTime(mUserId), 0);
    }
    
    private void updateModifyTime(){
    	// Example: clock at 1,000,000 s with a delay of 30 stores 999,970.
    	PreferenceUtil.putLong(
    			PreferenceUtil.LastModifyTime(mUserId), 
    			(System.currentTimeMillis()/1000)-LocalDelaySec);
    }
    
    public void syncList(long modifyTime,List<SavedWifi> list){
    	// A strictly newer time is required; on a match the list and stored string are replaced
    	// whole, while mIds is not touched here.
    	if (modifyTime>getModifyTime()) {
			//如果更新时间大于本地就更新列表和时间
    		mFavs = list;
    		PreferenceUtil.putString(
    				PreferenceUtil.SavedWifiList(mUserId), 
    				RouterList.parseList(list));
    		PreferenceUtil.putLong(
    				PreferenceUtil.LastModifyTime(mUserId), 
    				modifyTime);
		}
    }
    
	public SavedWiFiData( int userId) {
		mUserId = userId;
		this.LocalDelaySec = PreferenceUtil.getLong("localDelaySec", 0);
	}

	public List<SavedWifi> getListFromPref() {
		mFavs = new ArrayList<SavedWifi>();
		mIds = new HashSet<String>();

		String list = PreferenceUtil.getString(PreferenceUtil.SavedWifiList(mUserId));
		// With nothing stored, both collections come back freshly created and empty.
		if (list == null) {
			return mFavs;
		}

		RouterList obj = new RouterList();
		obj.setSsidlist(list);
		mFavs = obj.getWifiList();

		for (SavedWifi item : mFavs) {
			mIds.add(item.ssid);
		}

		return mFavs;
	}

	public void saveListToPref() {
		PreferenceUtil.putString(
				PreferenceUtil.SavedWifiList(mUserId), 
				RouterList.parseList(mFavs));
		updateModifyTime();
	}

	public void addList(List<SavedWifi> list) {
		for (SavedWifi item : list) {
			if (mIds.contains(item.ssid) == false) {
				// New SSIDs go to the front; unlike addFav, this path has no size cap.
				mFavs.add(0, item);
				mIds.add(item.ssid);
			}
		}
	}

	public void addFav(SavedWifi item) {
		if (mIds.contains(item.ssid) == false) {

			mFavs.add(0, item);
			mIds.add(item.ssid);

			// Keeps the five newest: adding a sixth distinct SSID drops the last entry. subList is
			// a view of the previous list, and mIds is rebuilt from it.
			if (mFavs.size() > 5) {
				mFavs = mFavs.subList(0, 5);
				mIds.clear();
				for (SavedWifi tmp : mFavs) {
					mIds.add(tmp.ssid);
				}
			}
		} else {
			// For a known SSID only the password is updated in place; its position in the list
			// does not change.
			for (SavedWifi tmp : mFavs) {
				if (tmp.ssid.equals(item.ssid)) {
					tmp.password = item.password;
				}
			}
		}
	}

	public void removeFav(SavedWifi item) {
		if (mIds.contains(item.ssid)){
			for (SavedWifi tmp : mFavs) {
				if (tmp.ssid.equals(item.ssid)) {
					mFavs.remove(tmp);
					// Breaking right after the removal stops the for-each loop before it advances
					// the iterator, which would otherwise throw ConcurrentModificationException.
					break;
				}
			}
			mIds.remove(item.ssid);
		}
	}

	public SavedWifi getSavedWifi(String ssid) {
		// Reloads from preferences first, so unsaved in-memory edits are discarded before the
		// lookup.
		getListFromPref();
		for (SavedWifi tmp : mFavs) {
			if (tmp.ssid.equals(ssid)) {
				return tmp;
			}
		}
		return null;
	}
	
	public boolean isSavedWifi(SavedWifi item){
		return mIds.contains(item.ssid);
	}
	
	
	
    public interface OnSyncDataListener{
    	void beginSyncData();
    	void syncResult(int result);
    }


	/**
	 * 更新时间规则 取最新时间，如果相同则是，已经更新完毕，不需要任何更新
	 *  如果服务器时间>本地时间，更新本地数据
	 *  如果服务器时间<本地时间 则以本地为准 
	 *  服务器时间超出当前时间一周则视为无效，以本地为准
	 */
    public void syncDataFromServer(final OnSyncDataListener listener){
		if (listener != null) {
			listener.beginSyncData();
		}
    	WelvirixApp.getInstance().getCloudController().userGetUserWifiList(
    			new CloudController.OnUserGetWifiListListener() {
					@Override
					public void onUserGetWifiList(int result, String mtime,
							ArrayList<SavedWifi> array) {
						if (result==ErrorCode.SUCCESS) {
							long host_mtime = getModifyTime();
							// Upper bound for a plausible remote time: now in seconds plus 604,800
							// s, one week.
							long MaxTime = System.currentTimeMillis()/1000+60*60*24*7;
							// A missing mtime counts as 0, which is below any stamped local time,
							// so the local list is pushed to the server.
							long server_mtime = StringUtil.isNon(mtime)?0:Long.parseLong(mtime);
							// The local list is sent with the local time as a string, and the
							// server's response code is passed to the listener.
							if (server_mtime<host_mtime || server_mtime>MaxTime) {
								//当服务器为旧数据时，手机更新服务器，为本手机内本地时间
								//如果服务器数据无效也重新更新服务器
								WelvirixApp.getInstance().getCloudController().userSetUserWifiList("" + host_mtime,
											getListFromPref(),
											new CloudController.OnCommonResListener(){
												@Override
												public void onCommonRes(int res) {
													if (listener!=null) {
														listener.syncResult(res);
													}
												}
											});
							} else if(server_mtime==host_mtime){
								//时间相同记录相同
								if (listener!=null) {
									listener.syncResult(result);
								}
							} else {
								//服务器数据最新，更新手机本地
								syncList(server_mtime,array);
								if (listener!=null) {
									listener.syncResult(result);
								}
							}
						} else {
							if (listener!=null) {
								listener.syncResult(result);
							}
						}
						
					}
				});
    }
    /**
     * Same time rules as syncDataFromServer, but with the camera, and only when the camera's
     * registered uid equals this user. Outcomes are reported as 1 for success and -1 for failure
     * instead of a server code.
     */
    public void syncDataFromCam(final OnSyncDataListener listener){
		if (listener != null) {
			listener.beginSyncData();
		}
    	new BossController().getCameraSelfRegisterInfo(new BossListener.OnGetCameraSelfRegisterInfoListener() {
			@Override
			public void onGetCameraSelfRegisterInfo(boolean result, SelfRegInfo info) {
				if (result) {
					if (mUserId!=info.getUid()) {
						//所有权不匹配，放弃数据同步操作
						if (listener!=null) {
							listener.syncResult(-1);
						}
						return;
					}
					long host_mtime = getModifyTime();
					long MaxTime = System.currentTimeMillis()/1000+60*60*24*7;
					// A camera time beyond one week ahead is treated like stale data, so the local
					// list and time are written to the camera.
					if (host_mtime>info.getMtime() || info.getMtime()>MaxTime) {
						//当相机为旧数据时，手机更新相机数据
						new BossController().setWifiRouterList(
								getListFromPref(),
								host_mtime,
								new BossListener.OnCommonResListener(){
									@Override
									public void onCommonRes(boolean ret) {
										if (ret) {
											if (listener!=null) {
												listener.syncResult(1);
											}
										} else {
											if (listener!=null) {
												listener.syncResult(-1);
											}
										}
									}
								});
					} else if(host_mtime==info.getMtime()){
						if (listener!=null) {
							listener.syncResult(1);
						}
					} else {
						syncList(info.getMtime(), info.getWifiList());
						if (listener!=null) {
							listener.syncResult(1);
						}
					}
				}else{
					if (listener!=null) {
						listener.syncResult(-1);
					}
				}
			}
		});
    }
}
