/*
 * Manages camera firmware checks and app resource downloads using cached preferences and cloud
 * callbacks. downloadUpdateInfo stores the server's module list in the "ModuleInfos_" preference;
 * getModuleInfosFromPref parses it back for the version lookups, need-upgrade checks and upgrade
 * prompts. Cameras seen over Wi-Fi are kept as JSON strings in the "connectedCamModule" string
 * set, and first-time cameras are also queued in "addCameraDirectInfo" until the cloud accepts
 * them. upGradeCamera11 confirms and pushes a downloaded firmware zip to an X1 camera on a worker
 * thread. A static listener and Handler route upload progress back so they can close the shared
 * loading dialog.
 */
package com.welvirix.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.model.MusicItem;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.FileUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.TaskUtil;
import com.midenor.boss.ctrl.BossController;
import com.midenor.boss.ctrl.BossListener;
import com.midenor.boss.model.DeviceInfo;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.ModuleInfo;
import com.midenor.cloud.model.PhotoItem;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固件服务类
 * 1、检查更新固件版本
 *2、检查固件更新状态：不需要更新固件、有新固件可用、已下载完成等
 *3、更新软件
 *4、查询单个相机固件是否最新等
 */
public class UpdateCheckerNew {
	
	
    private static final String TAG = "UpdateCheckerNew";

    /**
     * Ranks returned by getCamLevel; getUpgradeCamInfo prefers the camera whose model gives the
     * higher rank.
     */
    public static int cam_X1 = 4;
    public static int cam_compass = 3;
    public static int cam_60 = 2;
    public static int cam_63 = 1;

    private static final long EXPIRE_TIME = 1*60*1000; //1min
    
	/**
	 * Both versions are reduced to digit-only integers, so "V1.2.3" becomes 123. When no cached
	 * module matches moduleName, the server version becomes 0 and the result is false.
	 */
	public static boolean checkExistNewVersion(Context context,
			String moduleName, String version) {
		if (moduleName == null) {
			return false;
		}

		String newFmVersion = getLstFmVersion(context, moduleName);
		int serverFmVersion = getVersionInt(newFmVersion);// 保存在服务器上的版本号
		int localFmVersion = getVersionInt(version);
		if (localFmVersion < serverFmVersion)
			return true;

		return false;
	}
    
	/**
	 * 将固件字符串版本号转换为int类型
	 * @param version
	 * @return
	 */
    private static int getVersionInt(String version) {
        if (version == null) {
            return 0;
        }
        // Keeps only digits, so "V1.2.3" becomes 123 and a string with no digits yields 0. More
        // digits than an int can hold make parseInt throw NumberFormatException.
        version = version.replaceAll("\\D", "");
        return version.length() == 0 ? 0 : Integer.parseInt(version);
    }
    
    //更新已连接的 wifi摄像机信息
    public static void addConnectedCamModule(DeviceInfo bossInfo) {
		boolean isExist = false;
		// The stored entries are parsed into a new list before the set is cleared, so the loop
		// below still sees every earlier camera.
		List<DeviceInfo> mBossInfoList = getConnectedCamFromPref();
		Set<String> mModual_name_Version_List = PreferenceUtil.getStringSet("connectedCamModule");
		mModual_name_Version_List.clear();
		for (int i = 0; i < mBossInfoList.size(); i++) {
			DeviceInfo boss_info = mBossInfoList.get(i);
			if (boss_info.getName() != null && !boss_info.getName().equals(bossInfo.getName())&&!boss_info.equals("")) {
				// Entries with other names are written back. The entry with the same name is
				// dropped, so the fresh bossInfo added next replaces it.
				mModual_name_Version_List.add(boss_info.toJSONObject().toString());
			}
			if (boss_info.getName() != null && boss_info.getName().equals(bossInfo.getName())) {
				isExist = true;
			}
		}
		mModual_name_Version_List.add(bossInfo.toJSONObject().toString());
		PreferenceUtil.putStringSet("connectedCamModule",mModual_name_Version_List);
		// isExist is true only when a stored entry already had this name, so a camera is queued
		// and reported to the cloud only the first time its name is seen.
		if (!isExist) {
			// 更新连接设备信息到服务器
			 addOrRemoveNeedUploadCamInfo(true, bossInfo);
			 addCameraDirectInfo(bossInfo);
		}
	}
    
	/**
	 * Sends serial number, model and first-connect time asynchronously; the queued entry is
	 * removed only when the callback reports success, so failures stay queued for
	 * uploadConnectedCamInfo.
	 */
	public static void addCameraDirectInfo(final DeviceInfo camInfo) {
		// 更新连接设备信息到服务器
		WelvirixApp.getInstance().getCloudController().addCameraDirectInfo(new CloudController.OnAddCameraDirectInfoListener() {
			@Override
			public void OnAddCameraDirectInfo(int status) {
				// Only status SUCCESS removes the camera from the pending set. Any other status leaves
				// it pending.
				if (status == ErrorCode.SUCCESS) {
					addOrRemoveNeedUploadCamInfo(false, camInfo);
				}
			}
		}, camInfo.getSerialNumber(),camInfo.getModelName(), camInfo.getFirst_connect_app_time());
	}
    
    /**
	 * 仅仅用来缓存网络连接失败数据
	 * @param isAdd
	 * @param bossInfo
	 */
	public static void addOrRemoveNeedUploadCamInfo(boolean isAdd, DeviceInfo bossInfo) {
		// Rebuilds the "addCameraDirectInfo" set without any entry sharing bossInfo's name, so
		// calling with false removes that camera. Entries whose name is null are also dropped.
		List<DeviceInfo> mBossInfoList = getNeedUploadCamInfo();
		Set<String> mModual_name_Version_List = PreferenceUtil.getStringSet("addCameraDirectInfo");
		mModual_name_Version_List.clear();
		for (int i = 0; i < mBossInfoList.size(); i++) {
			DeviceInfo boss_info = mBossInfoList.get(i);
			if (boss_info.getName() != null && !boss_info.getName().equals(bossInfo.getName())) {
				mModual_name_Version_List.add(boss_info.toJSONObject().toString());
			}
		}
		if (isAdd) {
			// Each add stamps the current time in milliseconds since the epoch, as a decimal
			// string.
			bossInfo.setFirst_connect_app_time(new Date().getTime() + "");
			mModual_name_Version_List.add(bossInfo.toJSONObject().toString());
		}
		PreferenceUtil.putStringSet("addCameraDirectInfo",mModual_name_Version_List);
	}
    
	/**
	 * Retries every queued camera; each success removes its own entry through the
	 * addCameraDirectInfo callback.
	 */
	public static void uploadConnectedCamInfo() {
		List<DeviceInfo> bossInfos = getNeedUploadCamInfo();
		for (int i = 0; i < bossInfos.size(); i++) {
			addCameraDirectInfo(bossInfos.get(i));
		}
	}
    
    	//获取服务器固件信息
		public static void downloadUpdateInfo(final Context context) {
			// On success the server's module list is written to "ModuleInfos_" as one joined
			// string, which getModuleInfosFromPref reads back.
			WelvirixApp.getInstance().getCloudController().getSoft(new CloudController.OnGetSoftListener() {
				@Override
				public void onGetSoft(int status, List<ModuleInfo> players, int version) {
					// A status other than SUCCESS leaves the previously cached list untouched.
					if (status == ErrorCode.SUCCESS) {
						if (players.size() == 0) {
							// An empty server list overwrites the cache, so modules from an
							// earlier response do not linger.
							PreferenceUtil.putString("ModuleInfos_", "");
						} else {
							String value = players.get(0).toString();
							for (int i = 1; i < players.size(); i++) {
								value += "\\|" + players.get(i).toString();
							}
							PreferenceUtil.putString("ModuleInfos_", value);
						}
					}
				}
			});
		}
		
		/**
		 * Fetches the common background music list. Every track is saved as a MusicItem whose path
		 * is its download URL, while local files are fetched only for some entries.
		 */
		public static void beginDownloadMusic() {
			WelvirixApp.getInstance().getCloudController().videoGetCommonBGMusic(new CloudController.OnVideoGetCommonBGMusicListener() {
				@Override
				public void onVideoGetCommonBGMusic(int status, ArrayList<NetdiskFile> musics) {
					if (status == ErrorCode.SUCCESS) {
						if (musics == null||musics.size()==0) {
							return;
						}
						ArrayList<MusicItem> lstmusicItems = new ArrayList<MusicItem>();
						
						for (int i = 0; i < musics.size(); i++) {
							NetdiskFile file = musics.get(i);
							MusicItem item = new MusicItem();
							String fileName = file.getFullName() ;
							// saveName is only the local path used to check whether the track is
							// already downloaded.
							String saveName = FileUtil.getMusicPath() + "/" + fileName;
							item.setMusicName(fileName);
							item.setMusicPath(file.getDownloadUrl());
							item.setType(MusicItem.MUSIC_RECONMAND);
							item.setMusicFileId(file.getId());
							lstmusicItems.add(item);
							if (!(new File(saveName)).exists()) {// 不存在，正式下载
								// Only indices 0 to 5 qualify, so at most six missing tracks start
								// downloading per call; later tracks are still listed and saved.
								if (i<=5) {
									TaskUtil.downloadMusicFile(file.getDownloadUrl(), fileName, false);
								}
							}
						}
						//SavePreference
						WelvirixApp.saveMusic(null, lstmusicItems);
					}
				}
			});
		}
	
	/**
	 * Reads back the start-screen info cached by beginDownloadAppStartPhoto and returns the
	 * Chinese or English variant for the current environment. Returns null when nothing is cached.
	 */
	public static PhotoItem.Item getPhotoItem() {
		String logoURL = PreferenceUtil.getString("app_start_info");
		if (logoURL == null) {
			return null;
		}
		PhotoItem mPhotoItem=null;
		try {
			 mPhotoItem= new PhotoItem(new JSONObject(logoURL));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (WelvirixApp.isInChinesEnvir()) {
			return mPhotoItem.getCn();
		}
		return mPhotoItem.getEn();
	}

	/**
	 * Picks the language variant, starts downloading its picture or video to that variant's cache
	 * file, then caches the whole item for getPhotoItem.
	 */
	public static void beginDownloadAppStartPhoto() {
		WelvirixApp.getInstance().getCloudController().getAPPStart(new CloudController.OnCamGetAppStartListener() {
					@Override
					public void OnCamGetAppStart(int status, PhotoItem item) {
						if (status == ErrorCode.SUCCESS) {
							PhotoItem.Item camitem=null;
							if (WelvirixApp.isInChinesEnvir()) {
								camitem= item.getCn();
							}else {
								camitem= item.getEn();
							}
							if (camitem==null) {
								return;
							}
							//下载APP封面
							String url = null;
							// The current field selects which URL is used: the picture when it
							// equals type_picture, the video when it equals type_video.
							if (camitem.getCurrent().equals(PhotoItem.type_picture)) {
								url=camitem.getPicture();
							}else if(camitem.getCurrent().equals(PhotoItem.type_video)) {
								url= camitem.getVideo();
							}
							String fileName = camitem.getCacheFile(WelvirixApp.getInstance()).getPath();
							Log.e(TAG, fileName);
							TaskUtil.downloadAppStartPhoto(url,
									fileName);
							PreferenceUtil.putString("app_start_info", item.toJSONObject().toString());
						}
					}
				});
	}
	
	/**
	 * Deletes firmware zips that share zipName's model prefix. Example: zipName "X1_3100.zip"
	 * gives prefix "X1", and a file "X1_3000.zip" has the same two leading characters, so it is
	 * deleted. Errors on a single file are swallowed and the scan continues.
	 */
	private static void deletePreFirmware(String zipName) {
		//删除同样的相机不同版本的固件
		List<String> hadDownLoadName =getHadDownLoadFWFileName();
		if (hadDownLoadName==null) {
			return;
		}
    	for (String str : hadDownLoadName) {
    		 try{
    			 if (zipName.substring(0, zipName.indexOf("_")).equals(str.substring(0, zipName.indexOf("_")))) {
     				File file=new File(FileUtil.getDownloadFWPath(),str);
     				 if (file.exists()) {
     					 file.delete();
     				 }
     			}
    		 }catch(Exception e) {}
		}
	}
	
	/**
	 * 删除早期版本所下载的固件
	 */
	public static void deleteOldPathFirmware() {
		// Runs a one-time cleanup of ".zip" files left in the older download path, guarded by the
		// "DelOldPathFWIsDone" flag.
		boolean isNeedDelete=false;
		List<String> hadDownLoadName =getHadDownLoadFileName();
		int has=PreferenceUtil.getInt("DelOldPathFWIsDone", 0);
		if (has==1) {
			return;
		}
		if (hadDownLoadName==null) {
			PreferenceUtil.putInt("DelOldPathFWIsDone", 1);
			return;
		}
		for (String str : hadDownLoadName) {
			 try{
				if (str.contains(".zip")) {
					File file=new File(FileUtil.getDownloadPath(),str);
	 				 if (file.exists()) {
	 					 file.delete();
	 					 isNeedDelete=true;
	 				 }
				}
			 	
	 		 }catch(Exception e) {}
		}
		// The flag is set only after a pass that deleted nothing. A pass that deletes files runs
		// again on the next call, finds nothing left, and then sets the flag.
		if (!isNeedDelete) {
			//不在需要重复操作了
			PreferenceUtil.putInt("DelOldPathFWIsDone", 1);
		}
	}
    
    /**
	 * 取得当前连接过的摄像机
	 */
	public static List<DeviceInfo> getConnectedCamFromPref() {
		// Each stored string is parsed as JSON into a DeviceInfo. Strings that fail to parse and
		// cameras with an empty name are skipped, and the order follows the set's iteration order.
		Set<String> mModual_name_Version_List = PreferenceUtil.getStringSet("connectedCamModule");
		List<DeviceInfo> mBossInfoList = new ArrayList<DeviceInfo>();
		Iterator<String> mConnModule = mModual_name_Version_List.iterator();
		while (mConnModule.hasNext()) {
			try {
				DeviceInfo bossinfo = new DeviceInfo(new JSONObject(mConnModule.next()));
				if (!bossinfo.getName().equals("")) {
					mBossInfoList.add(bossinfo);
				}
			} catch (JSONException e) {
			}
		}
		return mBossInfoList;
	}
    
	/**
	 * Unlike getConnectedCamFromPref, no name filtering is applied; only unparsable entries are
	 * skipped.
	 */
	public static List<DeviceInfo> getNeedUploadCamInfo() {
		Set<String> mModual_name_Version_List = PreferenceUtil.getStringSet("addCameraDirectInfo");
		List<DeviceInfo> mBossInfoList = new ArrayList<DeviceInfo>();
		Iterator<String> mConnModule = mModual_name_Version_List.iterator();
		while (mConnModule.hasNext()) {
			try {
				DeviceInfo bossinfo = new DeviceInfo(new JSONObject(mConnModule.next()));
				mBossInfoList.add(bossinfo);
			} catch (JSONException e) {
			}
		}
		return mBossInfoList;
	}
	
    
    public static ModuleInfo getLatestFirmwareInfo(Context context, String modelName) {
    	// The context is not used; lookup goes straight to the name-normalized overload.
    	return getLatestFirmwareInfo(modelName);
       
    }
    
    /**
     * Returns a new list, empty when nothing is cached. Pieces of the cached string that are not
     * valid JSON are skipped silently.
     */
    private static List<ModuleInfo> getModuleInfosFromPref() {
		String strModuleInfos = PreferenceUtil.getString("ModuleInfos_");
		List<ModuleInfo> moduleInfos = new ArrayList<ModuleInfo>();
		if (StringUtil.isNon(strModuleInfos)) {
			return moduleInfos;
		}
		String[] list = strModuleInfos.split("\\|");
		for (int i = 0; i < list.length; i++) {
			try {
				ModuleInfo minfo = new ModuleInfo(
						new JSONObject(list[i]));
				moduleInfos.add(minfo);
			} catch (JSONException e) {
			}
		}
		return moduleInfos;
	}
    
    /**
     * Matching ignores case and spaces: "Ghost X" matches a cached "GHOSTX". The first match wins,
     * and null is returned when no module matches.
     */
    public static ModuleInfo getLatestFirmwareInfo(String modelName) {
    	List<ModuleInfo> moduleInfos = getModuleInfosFromPref();
		String mModuleName=modelName.toLowerCase(Locale.getDefault());
		mModuleName=mModuleName.replace(" ", "").trim();
		String modal_name="";
		for (ModuleInfo moduleInfo : moduleInfos) {
			modal_name=moduleInfo.getModal_name();
			modal_name=modal_name.toLowerCase(Locale.getDefault());
			modal_name=modal_name.replace(" ", "").trim();
			if (modal_name.equals(mModuleName)) {
				return moduleInfo;
			}
		}
		return null;
	}
    
    /**
     * Returns null when no cached module matches, which getVersionInt turns into 0.
     */
    public static String getLstFmVersion(Context context, String moduleName) {
    	ModuleInfo mLastDeviceInfo = getLatestFirmwareInfo(context, moduleName);
        if (mLastDeviceInfo != null) {
            return mLastDeviceInfo.getVersion();
        }
        return null;
    }

    
    /**
     * Stores the declined version as an int under moduleName plus "lastCheckVersion" in the
     * "user_info" preferences, using a synchronous commit.
     */
    public static void setUserCheckUpgradeLater(Context context, String moduleName, String version) {
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        int newCheckVersion = getVersionInt(version);
        settings
            .edit()
            .putInt(moduleName + "lastCheckVersion", newCheckVersion)
            .commit();
    }

    public static boolean isUserCheckUpgradeLater(Context context, String moduleName, String version){
        SharedPreferences settings = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        int lastCheckVersion = settings.getInt(moduleName + "lastCheckVersion", 0);
        int newCheckVersion = getVersionInt(version);
        // A version at or below the declined one counts as deferred. Example: after declining
        // "1.2.0" (stored 120), "1.1.9" (119) and "1.2.0" stay silent and "1.2.1" (121) prompts
        // again; with nothing stored, the default 0 means only digitless versions count as
        // deferred.
        return newCheckVersion <= lastCheckVersion;
    }

    /**
     * The title appends the cached latest version. The "later" button records version so
     * isUserCheckUpgradeLater suppresses prompts up to it.
     */
    public static void upgradeMsgPopup(final Context context, String msg, final String moduleName, final String version, DialogInterface.OnClickListener conform_listener) {
    	AlertDialog.Builder builder=new AlertDialog.Builder(context)
    	.setTitle(msg+" "+context.getResources().getString(R.string.firmware_version_hint)+getLstFmVersion(context, moduleName))
    	.setMessage(R.string.ask_for_upgrade)
    	.setPositiveButton(R.string.confirm, conform_listener)
    	.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			setUserCheckUpgradeLater(context, moduleName, version);
    			dialog.dismiss();
    		}
    	});

        AlertDialog myDialog = builder.create();
        myDialog.show();
    }
    
    /**
     * The what code that the upload listener uses for progress messages, and the only one mHandler
     * reacts to.
     */
    public static int msg_update_progress=0x110;
    /**
     * Shared by upGradeCamera11 and mHandler. Each call replaces it, so the handler dismisses the
     * most recently created dialog.
     */
    public static WelvirixLoadingDialog mWelvirixDialog; 
    /**
     * Only an X1 with a cached newer module and its firmware zip already downloaded reaches the
     * confirm dialog. Up-to-date cameras get a notice only when showNewest is true.
     */
    public static void upGradeCamera11(final DeviceInfo info,final BossController mBoss ,final boolean showNewest,final Activity ctx) {
    	if (!info.getModelName().equals("X1")) {
			return;
		}
    	mWelvirixDialog = new WelvirixLoadingDialog(ctx, R.string.firmware_uploading, true);
        String moduleName = info.getModelName();
        final ModuleInfo mLastDeviceInfo = UpdateCheckerNew.getLatestFirmwareInfo(ctx, moduleName);
        if (mLastDeviceInfo == null) {
            return;
        }
        String fileName = getDownloadFileName(mLastDeviceInfo);
        final File firmwareFile = new File(FileUtil.getDownloadFWPath() +"/"+ fileName);
        // Versions are compared as ints; an equal or higher camera version counts as newest.
        if (info.getVersionInt() >= mLastDeviceInfo.getVersionInt()) {//判断为最新版本
            if (!showNewest) {
            	return;
            }
            new WelvirixLoadingDialog(ctx, R.string.fireware_is_newst);
            AlertDialogHelper.showAlertDialog(ctx, R.string.fireware_is_newst, R.string.fireware_is_newst, null);
            return ;
        }
        else if (!firmwareFile.exists()) {// 服务器固件未下载到本地
        	 // A newer firmware that is not yet downloaded returns without any dialog.
        	 return;
        }
        AlertDialogHelper.showConfirmDialog(ctx,  R.string.firmware_to_old, R.string.firmware_to_old, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isFull = UpdateCheckerNew.checkCardFull(info.getAvailable());
                // The SD card check comes first because a missing card gives size 0, which would
                // also pass the under-100 MB full check and show the wrong message.
                if(!UpdateCheckerNew.checkCameraHaveSd(info.getCapacity())) {
                    AlertDialogHelper.showAlertDialog(ctx, R.string.note, R.string.insert_sdcard, null);
       	         return ;
                }
                else if(isFull) {
                    AlertDialogHelper.showAlertDialog(ctx, R.string.note, R.string.no_enthough_space, null);
                    return;
                }
                // The dialog cannot be cancelled. It is closed only by mHandler once upload status
                // 100 or -1 (failed) arrives.
                mWelvirixDialog.setCancelable(false);
                mWelvirixDialog.show();
				// The upload and upgrade command run on a worker thread; progress returns through
				// listener and mHandler.
				new Thread(){
					public void run() {
						super.run();
						mBoss.startUploadSoftWare(firmwareFile, info.getModelName(),listener);
                        // Spaces in the model become underscores; only X1 reaches here, so this is
                        // "X1.zip".
                        String zipName = info.getModelName().replace(" ", "_") + ".zip";
                        mBoss.setCamreaUpgradeCmd(zipName, firmwareFile.length()+"", mLastDeviceInfo.getUnzipsize()+ "", new BossListener.OnSetCameraUpgradeListener() {
                            @Override
                            public void onSetCameraUpgradeListener(boolean isSuccess) {

                            }
                        });
                        // Marks this serial number as already reminded to upgrade.
                        PreferenceUtil.putBoolean(PreferenceUtil.HasRemindUpgrade(info.getSerialNumber()), true);
					}
				}.start();
			}
		});
    }
    
    /**
     * Dismisses the shared upload dialog when progress reaches 100 or the upload fails (-1).
     * Other values are ignored.
     */
    static Handler mHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		if (msg.what==msg_update_progress) {
    			// obj is the Integer boxed by obtainMessage in listener. The Handler was built
    			// without a Looper argument, so it runs on the Looper of the thread that first
    			// loaded this class.
    			int status=(Integer) msg.obj;
    			
    			if (status == 100 || status < 0) {
    				mWelvirixDialog.dismiss();
    			}
    			
    		}
    	}
    };
    
    static BossListener.UploadStatusListener listener = new BossListener.UploadStatusListener() {
		@Override
		public void onUploadStatusChange(int status) {
			// Forwards every status from the upload thread to mHandler, so the dialog is dismissed
			// on the handler's thread.
			mHandler.sendMessage(mHandler.obtainMessage(msg_update_progress, status));
		}
	};
    
    /**
     * Removes spaces and appends the version int: model "GHOST X" at version 3100 gives
     * "GHOSTX_3100.zip". Null info gives an empty string.
     */
    public static String getDownloadFileName(DeviceInfo info) {
    	if (info==null) {
			return "";
		}
    	return info.getModelName().replaceAll(" ", "") +"_"+ info.getVersionInt() + ".zip";
    }
    
    /**
     * Same naming as the DeviceInfo overload, so a cached module and a camera at the same version
     * map to the same file.
     */
    public static String getDownloadFileName(ModuleInfo info) {
    	if (info==null) {
			return "";
		}
    	return info.getModal_name().replaceAll(" ", "") +"_"+ info.getVersionInt() + ".zip";
    }
    
    public static String getModuleNameByDownloadFile(String fileName) {
    	// Returns the text before the first underscore, so "GHOSTX_3100.zip" gives "GHOSTX". Names
    	// lacking "_" or "zip" give null.
    	if (fileName.contains("_") && fileName.contains("zip") ) {
    		String[]strs=fileName.split("_");
    		return strs[0];
		}
    	return null;
    }
    
    public static int getVersionByDownloadFile(String fileName) {
    	if (fileName.contains("_") && fileName.contains("zip")) {
    		String[]strs=fileName.split("_");
    		// "GHOSTX_3100.zip" gives "3100.zip", then 3100; a non-numeric part makes
    		// Integer.valueOf throw NumberFormatException.
    		String version = strs[1].split("\\.")[0];
    		return Integer.valueOf(version);
		}
    	return -1;
    }
    
    public static List<DeviceInfo> getDevInfo(String modelName) {
    	List<DeviceInfo> connectedCamFromPref= getConnectedCamFromPref();
    	List<DeviceInfo> devInfos=new ArrayList<DeviceInfo>();
    	
    	for (DeviceInfo info : connectedCamFromPref) {
			// Matching is exact and case-sensitive.
			if (info.getModelName().equals(modelName)) {
				devInfos.add(info);
			}
		}
    	return devInfos;
    }
    
    public static DeviceInfo getDevInfoByDownloadName(String fileName) {
    	DeviceInfo devInfo = null;
    	String moduleName=getModuleNameByDownloadFile(fileName);
    	int version=getVersionByDownloadFile(fileName);
    	List<DeviceInfo> connectedCamFromPref= getConnectedCamFromPref();
    	for (DeviceInfo info : connectedCamFromPref) {
			// Returns the first connected camera of the file's model whose version is below the
			// file's version, or null when none matches.
			if (info.getModelName().equals(moduleName) && info.getVersionInt()<version) {
				return info;
			}
		}
    	return devInfo;
    }
    
    public static String getUpgradeInfo(Context context,DeviceInfo curInfo) {
    	String str="";
    	// Uses getModuleInfo, an exact and case-sensitive match, not the normalized lookup.
    	ModuleInfo mLastDeviceInfo =getModuleInfo(curInfo.getModelName());
    	if (mLastDeviceInfo==null) {
			return str;
		}
    	if(mLastDeviceInfo.getModal_name().equals(mLastDeviceInfo.getModal_name())) {
    		// Locale.CHINESE has language "zh", so any Chinese locale gets the Chinese description
    		// and every other locale gets the English one.
    		if (Locale.CHINESE.getLanguage().equals(context.getResources().getConfiguration().locale.getLanguage())) {
    			return mLastDeviceInfo.getDesc_cn();
    		}
    		return mLastDeviceInfo.getDesc_en();
    	}
    	return str;
    }
    
    /**
     * Unlike getLatestFirmwareInfo, the model name must match exactly, including case and spaces.
     */
    public static ModuleInfo getModuleInfo(String modelName) {
    	List<ModuleInfo> moduleInfos = getModuleInfosFromPref();
    	for (ModuleInfo moduleInfo : moduleInfos) {
			if (moduleInfo.getModal_name().equals(modelName)) {
				return moduleInfo;
			}
		}
    	return null;
    }
    
    /***
     * 获取最高可用相机
     * @return
     */
    public static DeviceInfo getUpgradeCamInfo() {
    	// Among connected cameras that need an upgrade, returns the one with the highest
    	// getCamLevel. Ties keep the earliest in the list, and null is returned when none qualify.
    	List<DeviceInfo> connectedCamFromPref = getConnectedCamFromPref();
    	List<DeviceInfo> infos=new ArrayList<DeviceInfo>();
    	
    	for (DeviceInfo info : connectedCamFromPref) {
			if (isNeedUpgrade(info)) {
				infos.add(info);
			}
		}
    	if (infos.size() == 0) {
    		return null;
    	}
    	DeviceInfo devInfo = infos.get(0);
    	for (DeviceInfo info : infos) {
			if (getCamLevel(devInfo.getModelName())<getCamLevel(info.getModelName())) {
				devInfo = info;
			}
		}
    	return devInfo;
    }
    
    public static boolean isDeviceSupportUpgrade(DeviceInfo curInfo) {
    	String moduleName=curInfo.getModelName();
    	// Names are matched exactly and case-sensitively; a null model name makes the string
    	// switch throw NullPointerException.
    	switch (moduleName) {
		case "Compass":
			return true;
		case "CompassB":
			return true;
		case "X1":
			// An X1 qualifies only from firmware version int 3000 upward.
			if (curInfo.getVersionInt()>=3000) {
				return true;
			}
			return false;
		case "GHOST 4K":
			return true;
		case "GHOST X":
			return true;
		case "Ghost S":
			return true;
		default:
			return false;
		}
    }
    
    /**
     * Looks only at the cached module list, not at local files: true when a module with exactly
     * the camera's model name has a higher version.
     */
    public static boolean isNeedDownloadFireWare(DeviceInfo curInfo) {
    	if (curInfo==null) {
			return false;
		}
    	//只针对支持升级的相机型号
    	if(!isDeviceSupportUpgrade(curInfo)) {
    		return false;
    	}
    	List<ModuleInfo> moduleInfos = getModuleInfosFromPref();
    	for (ModuleInfo info : moduleInfos) {
			if (curInfo.getModelName().equals(info.getModal_name()) && curInfo.getVersionInt()<info.getVersionInt()) {
				return true;
			}
		}
    	return false;
    }
    
    public static boolean isHaveUpgrade() {
    	List<DeviceInfo> cams= getConnectedCamFromPref();
    	for (DeviceInfo info : cams) {
			if (isNeedUpgrade(info)) {
				return true;
			}
		}
    	return false;
    }
    
    /**
     * True only if the model supports upgrades, the zip for the latest cached version is already
     * in the firmware folder, and that version is above the camera's.
     */
    public static boolean isNeedUpgrade(DeviceInfo curInfo) {
    	if (curInfo==null) {
			return false;
		}
    	//只针对支持升级的相机型号
    	if(!isDeviceSupportUpgrade(curInfo)) {
    		return false;
    	}
    	//云平台返回的值
    	ModuleInfo moduleInfo=UpdateCheckerNew.getLatestFirmwareInfo(curInfo.getModelName());
    	//服务器上固件的本地文件名
    	String fileName = getDownloadFileName(moduleInfo);
    	//固件文件
    	File firmwareFile = new File(FileUtil.getDownloadFWPath() +"/"+ fileName);
    	// When no module is cached the file name is empty, so the path names the folder itself. If
    	// the folder exists, the scan still ends false because cloudFwVersion stays -1.
    	if (!firmwareFile.exists()) {// 服务器固件不存在
    		return false; 	
		}
    	String type = curInfo.getModelName();
    	List<String> hadDownLoadName =getHadDownLoadFWFileName();
    	if (hadDownLoadName==null) {
			return false;
		}
    	for (String str : hadDownLoadName) {
    		 String tempStr = "";
    		 // Names containing "download" are skipped.
    		 if (str.contains("download")) {
    			 continue;
    		 }
    		 try{
    			 // A name without an underscore makes substring throw; the exception is caught,
    			 // tempStr stays empty and the entry never matches.
    			 tempStr = str.substring(0, str.indexOf("_"));
    		 }catch(Exception e) {}
    		 
     		if (tempStr.equals(type.replaceAll(" ",""))) {
     			// A name whose last underscore comes after its last dot ends the check with false.
     			if (str.lastIndexOf("_") + 1 > str.lastIndexOf(".")) {
    				return false;
    			}
     			str.substring(str.lastIndexOf("_") + 1, str.lastIndexOf("."));
    			int localFwversion=curInfo.getVersionInt();
    			int cloudFwVersion=-1;
    			// If moduleInfo is null the exception is caught and -1 keeps the result false.
    			try{
    				cloudFwVersion=moduleInfo.getVersionInt();
    			}catch(Exception e) {}
    			if (cloudFwVersion>localFwversion) {
    				return true;
				}
     		}
     	}
    	return false;
    }
    
    /**
     * File.list returns null when the path is not a readable directory; the result is a fixed-size
     * list view of the names.
     */
    public static List<String> getHadDownLoadFWFileName() {
    	File file=new File(FileUtil.getDownloadFWPath());
    	String[] list = file.list();
    	if (list==null) {
    		return null;
		}
    	return Arrays.asList(list);
    }
    
    /**
     * Same as getHadDownLoadFWFileName, for the older general download folder.
     */
    public static List<String> getHadDownLoadFileName() {
    	File file=new File(FileUtil.getDownloadPath());
    	String[] list = file.list();
    	if (list==null) {
    		return null;
		}
    	return Arrays.asList(list);
    }
    
    public static int getCamLevel(String name) {
    	// Substring checks, case-sensitive, first match wins: any name containing "X1" ranks 4,
    	// and names matching nothing rank 0.
    	if (name.contains("X1")) {
    		return cam_X1;
    	}else if(name.contains("compass")) {
    		return cam_compass;
    	}else if(name.contains("compassB")) {
    		return cam_compass;
    	}else if(name.contains("60")) {
    		return cam_60;
    	}else if(name.contains("63")) {
    		return cam_63;
    	}
    	return 0;
    }

    private static boolean checkCardFull(String capacity) {
	    // getCameraSize returns megabytes, so under 100 MB free counts as full.
	    if(getCameraSize(capacity) < 100) {
	        return true;
	    }
	    return false;
	}

	private static boolean checkCameraHaveSd(String capacity) {
	    // Size 0 covers null, "null", empty and unitless capacity strings, all treated as no card.
	    if(getCameraSize(capacity) == 0) {
	        return false;
	    }
        return true;
    }

    /**
	 * 电量是否高于25%；anti_flicker为1或已连接外接电源时直接返回true
	 * @param info
	 * @return
	 */
	public static boolean checkPowerEnable(DeviceInfo info) {
		if (info.getAnti_flicker()!=null &&info.getAnti_flicker().equals("1")) {
			return true;
		}
		if (info.getAdapter()==1) {
			return true;
		}
		int battery_level=0;
		if (!StringUtil.isNon(info.getBattery())) {
			// From version 2000, a battery value above 6 is read as a percentage. Otherwise it is
			// a 0 to 5 scale times 20: "2" gives 40 and passes, "1" gives 20 and fails. A
			// non-numeric value throws NumberFormatException.
			if (info.getVersionInt()>=2000 &&(Integer.valueOf(info.getBattery())>6)) {
				battery_level=Integer.valueOf(info.getBattery());
			}else {
				battery_level = Integer.valueOf(info.getBattery()) * 100 / 5;
			}
		}
		// Exactly 25 fails; the level must be strictly above it.
		if (battery_level > 25) {
			return true;
		}
		return false;
	}
	
	/**
	 * Converts to megabytes after lowercasing: "300M" gives 300, "512K" gives 0.5 and "2G" gives
	 * 2048. The unit checks run in the order m, k, g, and a string with none of them gives 0.
	 */
	public static Float getCameraSize(String capacity){
        if(capacity == null || capacity.equalsIgnoreCase("null")) {
            return 0f;
        }
        
        capacity = capacity.toLowerCase(Locale.getDefault());
        Float f =  0f;
        if(capacity == null || capacity.length() <= 0) {
            return f;
        }
        if(capacity.contains("m")) {
            f =  Float.valueOf(capacity.replaceAll("m", "").trim());
        }
        else if(capacity.contains("k")) {
            f =  Float.valueOf(capacity.replaceAll("k", "").trim()) / 1024f;
        }
        else if(capacity.contains("g")) {
            f =  Float.valueOf(capacity.replaceAll("g", "").trim())  * 1024f;

        }
        return f;
    }
}
