/*
 * Builds the rows of a camera list from AbsCamData items. getItemView reuses or inflates a row and
 * caches its child views in a tag holder. initItemViewForFile then picks the icon, name,
 * description and click action by item type, and for cloud cameras by status and file-sync state.
 * setCamStatusUi turns an internal status into a camera icon and starts or stops a spinning
 * background ring. Each idle cloud camera is checked for newer firmware at most once per adapter
 * instance, and the result goes to the firmware listener when one is set.
 */
package com.welvirix.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Fragment.CacheIdUtil;
import com.welvirix.app.WelvirixApp;
import com.welvirix.model.AbsCamData;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.util.StringUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AbsCamAdapter extends BaseFunctionAdapter<AbsCamData> {

	/**
	 * Optional; it is called only from the idle cloud-camera branch, and only when a newer
	 * firmware version is found.
	 */
	private OnFindNewFirmwareListener mOnFindNewFirmwareListener;

	public void setOnFindNewFirmwareListener(OnFindNewFirmwareListener onFindNewFirmwareListener) {
		mOnFindNewFirmwareListener = onFindNewFirmwareListener;
	}

	private Activity mContext;

	final LayoutInflater inflater;

	/**
	 * Camera ids already handled by the firmware check. Ids are only added, never removed, so each
	 * camera prompts at most once while this adapter lives.
	 */
	private Set<String> NotifyNewVersionCamIds;

	/**
	 * Internal codes passed to setCamStatusUi; they are separate from the CloudCamListItem status
	 * values.
	 */
	private static final int STATUS_CAM_OFFLINE=0;
	private static final int STATUS_CAM_ONLINE=1;
	private static final int STATUS_CAM_RUNNING=2;

	/**
	 * Cached as the row's tag so that recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		public ImageView iv_camtype;
		public ImageView iv_camshot;
		public TextView tv_name;
		public TextView tv_descript;
		public ImageView iv_camshot_bg;

		public ViewGroup vp_background;
		public ImageView iv_shot;
	}

	/**
	 * This adapter calls only onClickItem and onClickShot; both calls are skipped while no
	 * listener is set.
	 */
	public static interface OnFuncClickListener{
		public void onClickSyncIcon(View v, CloudCamListItem cloudCam);
		public void onClickNotSynIcon(View v, CloudCamListItem cloudCam);
		public void onClickShot(View v, CloudCamListItem cloudCam);
		public void onClickItem(View v, AbsCamData absCamData);
	}

	public static interface OnFindNewFirmwareListener{
		public void onFindNewFirmware(AbsCamData absCamData, String versionInfo);
	}

	private OnFuncClickListener mOnFuncClickListener;

	public void setOnFuncClickListener(OnFuncClickListener func){
		mOnFuncClickListener = func;
	}

	public AbsCamAdapter(Activity mContext) {
		super();
		this.mContext = mContext;
		inflater=LayoutInflater.from(mContext);

		NotifyNewVersionCamIds = new HashSet<String>();

	}

	/**
	 * OFFLINE and ONLINE hide the ring and RUNNING shows it. Any other value leaves visibility as
	 * it was, and the animation step below then follows that old visibility.
	 */
	private void setCamStatusUi(ViewHolder viewHolder, int status){
		switch (status) {
			case STATUS_CAM_OFFLINE:
				viewHolder.iv_camshot_bg.setVisibility(View.GONE);
				viewHolder.iv_camshot.setImageResource(R.drawable.p_item_cam_nor);
				break;
			case STATUS_CAM_ONLINE:
				viewHolder.iv_camshot_bg.setVisibility(View.GONE);
				viewHolder.iv_camshot.setImageResource(R.drawable.p_cam_online);
				break;
			case STATUS_CAM_RUNNING:
				viewHolder.iv_camshot_bg.setVisibility(View.VISIBLE);
				viewHolder.iv_camshot.setImageResource(R.drawable.p_cam_running);
				break;
		}
		// 3600 degrees over 20000 ms is ten turns per cycle, one turn every 2 s, linear and
		// repeating forever. It starts only when no animation is attached, so rebinding a running
		// row does not restart the spin.
		if(viewHolder.iv_camshot_bg.getVisibility()==View.VISIBLE){
			Animation animation = new RotateAnimation(0, 3600,Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f );
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(20000);
			animation.setRepeatCount(Animation.INFINITE);//Repeat animation indefinitely
			animation.setRepeatMode(Animation.RESTART);
			if(viewHolder.iv_camshot_bg.getAnimation()==null){
				viewHolder.iv_camshot_bg.startAnimation(animation);
			}
		}else{
			// Recycled rows need this; otherwise a row that was running keeps spinning its hidden
			// ring.
			viewHolder.iv_camshot_bg.clearAnimation();

		}


	}

	@Override
	public View getItemView(View v, ViewGroup parent, AbsCamData item, FastScrollSectionIndexer idxer, int position) {

		ViewHolder viewHolder=null;
		if(v!=null){
			viewHolder=(ViewHolder) v.getTag();
		}
		// Also catches a convert view without a holder tag, which is then replaced by a fresh
		// inflation.
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.item_abscam, null);
			viewHolder.iv_camshot = (ImageView) v.findViewById(R.id.iv_camshot);
			viewHolder.tv_name = (TextView) v.findViewById(R.id.tv_name);
			viewHolder.tv_descript = (TextView) v.findViewById(R.id.tv_descript);
			viewHolder.iv_camtype = (ImageView) v.findViewById(R.id.iv_not_sync);
			viewHolder.iv_camshot_bg=(ImageView)v.findViewById(R.id.iv_camshot_bg);

			viewHolder.vp_background = (ViewGroup) v;
			viewHolder.iv_shot = (ImageView) v.findViewById(R.id.iv_shot);

			// The snapshot height is set to 9/16 of the drawable's intrinsic width, using integer
			// math. For example, a width of 320 gives 320*9/16 = 180 px. This runs once per
			// inflated row.
			Drawable premuBg = mContext.getResources().getDrawable(R.drawable.p_rightmenu_bg_mid);
			ViewGroup.LayoutParams layoutParams = viewHolder.iv_shot.getLayoutParams();
			layoutParams.height = premuBg.getIntrinsicWidth() * 9/16;
			viewHolder.iv_shot.setLayoutParams(layoutParams);

			v.setTag(viewHolder);
		}

		final AbsCamData absCamData = item;
		initItemViewForFile(viewHolder, absCamData);

		return v;
	}


	/**
	 * Shared row state is reset first (snapshot hidden, default item click, description shown)
	 * because the holder may carry an earlier item's settings. An unmatched type keeps the rest of
	 * the earlier binding.
	 */
	private void initItemViewForFile(ViewHolder vh, final AbsCamData absCam) {
		vh.iv_shot.setVisibility(View.GONE);
		vh.vp_background.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mOnFuncClickListener!=null){
					mOnFuncClickListener.onClickItem(v, absCam);
				}
			}
		});
		vh.tv_descript.setVisibility(View.VISIBLE);

		switch (absCam.getType()) {
			case AbsCamData.TYPE_WIFIDIRECT_CAM:
				vh.iv_camtype.setImageResource(R.drawable.p_camtype_direct);
				ScanResult wifiDirectCam = absCam.getWifiDirectCam();
				// Quote characters are removed from the SSID before it is shown as the row name.
				vh.tv_name.setText(wifiDirectCam.SSID.replace("\"", ""));
				setCamStatusUi(vh, STATUS_CAM_ONLINE);
				vh.tv_descript.setText(R.string.cam_is_on_wifidirect);
				break;

			case AbsCamData.TYPE_CLOUD_CAM:
				vh.iv_camtype.setImageResource(R.drawable.p_camtype_cloud);
				final CloudCamListItem postInfo = absCam.getCloudCam();
				vh.tv_name.setText(postInfo.getCamera_name());
				// STATUS_UPGRADING replaces the item click with a hint dialog, so the item listener
				// is not reached while this holds.
				if(postInfo.getStatus()==CloudCamListItem.STATUS_UPGRADING){
					setCamStatusUi(vh, STATUS_CAM_RUNNING);
					vh.tv_descript.setText(R.string.cam_in_upgrade_process);
					vh.vp_background.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.cam_in_upgrade_process);
						}
					});
				}else if(postInfo.getStatus() == CloudCamListItem.STATUS_STREAMING){
					// A streaming camera with channel data also shows its snapshot.
					if(postInfo.getCurrent_channel_data()!=null){
						setCamStatusUi(vh, STATUS_CAM_RUNNING);
						vh.tv_descript.setText(R.string.cam_is_streaming);
						vh.iv_shot.setVisibility(View.VISIBLE);
						WelvirixApp.getInstance().getImageLoader().bind(this, vh.iv_shot, postInfo.getSnapshot(), R.color.black, -1, -1,
								CacheIdUtil.getCloudCamShotCacheId(postInfo), false, true);
						// Only the snapshot click goes to onClickShot; the rest of the row keeps
						// the item click set above.
						vh.iv_shot.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if(mOnFuncClickListener!=null){
									mOnFuncClickListener.onClickShot(v, postInfo);
								}
							}
						});
					}else{
						setCamStatusUi(vh, STATUS_CAM_RUNNING);
						vh.tv_descript.setText(R.string.cam_is_streaming);
					}
				}
				else if(postInfo.getStatus() == CloudCamListItem.STATUS_OFFLINE){
					// An offline camera replaces the cloud type icon with the offline icon.
					vh.iv_camtype.setImageResource(R.drawable.p_camtype_offline);
					setCamStatusUi(vh, STATUS_CAM_OFFLINE);
					vh.tv_descript.setText(R.string.offline);
				}
				else if(postInfo.getStatus() == CloudCamListItem.STATUS_IDLE){
					setCamStatusUi(vh, STATUS_CAM_ONLINE);
					vh.tv_descript.setText(R.string.cam_is_online);
					////检测摄像机可升级，每次启动APP做依提示
					if(!NotifyNewVersionCamIds.contains(postInfo.getCamera_id())){
						// Returning here skips adding the id, so a camera still syncing files is
						// checked again on a later bind.
						if(postInfo.getFile_sync()==CloudCamListItem.FILESYNC_SYNCING){//Cloud_upgrade 正在下载中
							return;
						}
						// The id is recorded before the check. An empty model name or an
						// up-to-date camera is therefore still never checked again.
						NotifyNewVersionCamIds.add(postInfo.getCamera_id());

						if(!StringUtil.isNon(postInfo.getModel_name())){
							boolean existNewVersion = UpdateCheckerNew.checkExistNewVersion(mContext, postInfo.getModel_name(), postInfo.getFw_ver());
							if(existNewVersion){
								if(mOnFindNewFirmwareListener!=null){
									mOnFindNewFirmwareListener.onFindNewFirmware(absCam, UpdateCheckerNew.getLstFmVersion(mContext, postInfo.getModel_name()));
								}
							}else{
								//检测刚升级成功
								String lastUpgradingCamId = PreferenceUtil.getString("lastUpgradingCamId");
								// After a camera finishes upgrading, its id is cleared from the
								// stored preference and a success dialog shows once, with the
								// camera name filled into the message template.
								if(!StringUtil.isNon(lastUpgradingCamId)){
									if(lastUpgradingCamId.equals(postInfo.getCamera_id())){
										PreferenceUtil.putString("lastUpgradingCamId", "");
										String message = mContext.getString(R.string.cam_upgrade_sccuess);
										message = String.format(Locale.getDefault(), message, postInfo.getCamera_name());
										AlertDialogHelper.showAlertDialog(mContext, mContext.getString(R.string.title_hint), message, null);
									}
								}
							}
						}
					}

				}else if(postInfo.getStatus()==CloudCamListItem.STATUS_FILES_SYNCING || postInfo.getStatus()==CloudCamListItem.STATUS_UPLOADING){//正在下载

					// A file_sync value not listed here leaves the status icon and description
					// from the earlier binding.
					switch (postInfo.getFile_sync()){
						case CloudCamListItem.FILESYNC_SYNC_FAIL://download failed
							setCamStatusUi(vh, STATUS_CAM_ONLINE);
							vh.tv_descript.setText(R.string.fail);
							break;
						case CloudCamListItem.FILESYNC_SYNC_PAUSE://download paused
							setCamStatusUi(vh, STATUS_CAM_ONLINE);
							vh.tv_descript.setText(R.string.file_pause);
							break;
						case CloudCamListItem.FILESYNC_IDLE://downloading
							// With FILESYNC_IDLE only STATUS_UPLOADING shows progress;
							// STATUS_FILES_SYNCING reads as plain online.
							if(postInfo.getStatus()==CloudCamListItem.STATUS_UPLOADING){
								// The template gets finished and total as strings, for example "3"
								// and "10".
								String descript = mContext.getString(R.string.cam_description_hint);
								setCamStatusUi(vh, STATUS_CAM_RUNNING);
								vh.tv_descript.setText(String.format(Locale.getDefault(), descript,
										""+postInfo.getFinished(), ""+postInfo.getTotal()));
							}else{
								setCamStatusUi(vh, STATUS_CAM_ONLINE);
								vh.tv_descript.setText(R.string.cam_is_online);
							}

							break;
						case CloudCamListItem.FILESYNC_SYNCING://downloading
							String descript = mContext.getString(R.string.cam_description_hint);
							setCamStatusUi(vh, STATUS_CAM_RUNNING);
							vh.tv_descript.setText(String.format(Locale.getDefault(), descript,
									""+postInfo.getFinished(), ""+postInfo.getTotal()));
							break;
						case CloudCamListItem.FILESYNC_SYNCED://finished
							setCamStatusUi(vh, STATUS_CAM_ONLINE);
							vh.tv_descript.setText(R.string.finish);
							break;
					}
				}
				break;

			// TYPE_ADD_CAM is the add-camera row; the spin is cleared directly since no status constant
			// fits it.
			case AbsCamData.TYPE_ADD_CAM:
				// The type icon is set to a transparent color, and the spin is cleared directly
				// because no status constant fits this row.
				vh.iv_camtype.setImageResource(R.color.trans0);
				vh.iv_camshot_bg.setVisibility(View.GONE);
				vh.iv_camshot_bg.clearAnimation();
				vh.iv_camshot.setImageResource(R.drawable.p_add_cam);
				vh.tv_name.setText(R.string.add_camera);
				vh.tv_descript.setVisibility(View.GONE);
				break;
		}
	}

}
