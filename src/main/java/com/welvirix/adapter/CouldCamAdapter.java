/*
 * Renders cloud camera list rows whose look and tap behaviour depend on the camera's status and,
 * while files sync, its file-sync state. getItemView reuses or inflates a row, fixes the snapshot
 * height once, and then calls initItemViewForFile on every bind. That method resets the snapshot
 * and picks icons, text, colours, spin animation and click targets for the current status. Idle
 * and streaming rows go through setIdleStatus, which also runs a firmware check at most once per
 * camera id for the adapter's lifetime, tracked in NotifyNewVersionCamIds. That check reports
 * newer firmware to OnFindNewFirmwareListener, or shows an upgrade-success alert when a stored
 * upgrading camera id matches this camera.
 */
package com.welvirix.adapter;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Fragment.CacheIdUtil;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.imageloader.ImageLoader;
import com.midenor.util.StringUtil;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CouldCamAdapter extends BaseFunctionAdapter<CloudCamListItem> {
	// Used in the view holder design pattern
	final LayoutInflater inflater;
	/**
	 * Activity used for resources, strings and the dialogs shown from row taps and the firmware
	 * check.
	 */
	private Activity mContext;
	private OnFuncClickListener mOnFuncClickListener;
	private OnFindNewFirmwareListener mOnFindNewFirmwareListener;

	/**
	 * Camera ids whose firmware check has already run; an id is added only after the file-sync
	 * early exit, so a camera seen while syncing is checked again on a later bind.
	 */
	private Set<String> NotifyNewVersionCamIds = null;

	public void setOnFindNewFirmwareListener(OnFindNewFirmwareListener mOnFindNewFirmwareListener) {
		this.mOnFindNewFirmwareListener = mOnFindNewFirmwareListener;
	}

	public void setOnFuncClickListener(OnFuncClickListener mOnFuncClickListener) {
		this.mOnFuncClickListener = mOnFuncClickListener;
	}

	public CouldCamAdapter(Activity context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		NotifyNewVersionCamIds = new HashSet<String>();
	}

	/**
	 * Gives the row its online look: a tappable not-synced icon, hidden spinner, white name and
	 * clickable camera image, with icon and row taps sent to the listener. It then runs the
	 * one-time firmware check for this camera.
	 */
	private void setIdleStatus(final ViewHolder holder, final CloudCamListItem postInfo) {
		int whiteColor = mContext.getResources().getColor(R.color.white);
		holder.iv_not_sync.setVisibility(View.VISIBLE);
		holder.iv_not_sync.setImageResource(R.drawable.p_sts_syncing);

		holder.iv_sync.setVisibility(View.INVISIBLE);
		holder.tv_descript.setText(R.string.cam_is_online);

		holder.tv_name.setTextColor(whiteColor);
		holder.iv_camshot.setClickable(true);

		holder.iv_not_sync.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickNotSynIcon(v, postInfo);
				}
			}
		});

		holder.vp_background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnFuncClickListener != null) {
					mOnFuncClickListener.onClickItem(v, postInfo);
				}
			}
		});

		// Skips the check for ids already in the set and postpones it while this camera's files
		// are syncing.
		if (!(NotifyNewVersionCamIds.contains(postInfo.getCamera_id()))) {

			if (postInfo.getFile_sync() == CloudCamListItem.FILESYNC_SYNCING) {
				// file sync in progress, skip the firmware check
				return;
			}
			
			NotifyNewVersionCamIds.add(postInfo.getCamera_id());

			// The check needs a model name; when StringUtil.isNon holds for it, no firmware lookup
			// or alert happens, though the id stays marked as checked.
			if (!StringUtil.isNon(postInfo.getModel_name())) {
				boolean hasFindNewFmVersion = UpdateCheckerNew.checkExistNewVersion(mContext, postInfo.getModel_name(), postInfo.getFw_ver());
				// A newer firmware than fw_ver is reported together with the latest version name
				// for this model.
				if (hasFindNewFmVersion) {
					if (mOnFindNewFirmwareListener != null) {
						mOnFindNewFirmwareListener.onFindNewFirmware(postInfo, UpdateCheckerNew.getLstFmVersion(mContext, postInfo.getModel_name()));
					}
				} else {

					// alert upgrade success.
					String camId = PreferenceUtil.getString("lastUpgradingCamId");
					if (!StringUtil.isNon(camId)) {

						if (camId.equals(postInfo.getCamera_id())) {
							// The stored id is overwritten before the alert so it no longer
							// matches this camera and the success message is not shown again.
							PreferenceUtil.putString("lastUpgradingCamId", "");
							String sccuess_info = mContext.getString(R.string.cam_upgrade_sccuess);

							// Inserts the camera name into the localized success message.
							final String messageText = String.format(Locale.getDefault(), sccuess_info, postInfo.getCamera_name());

							AlertDialogHelper.showAlertDialog(mContext, mContext.getString(R.string.title_hint), messageText, null);

						}

					}

				}

			}

		}

	}

	/**
	 * Applies the row state for postInfo on every bind, since recycled rows carry views, listeners
	 * and animations from earlier items.
	 */
	private void initItemViewForFile(final ViewHolder holder, final CloudCamListItem postInfo) {
		// The snapshot starts hidden and is shown again only for a streaming camera with channel
		// data.
		holder.iv_shot.setVisibility(View.GONE);
		holder.tv_name.setText(postInfo.getCamera_name());

		int grayColor = mContext.getResources().getColor(R.color.gray_79);
		int whiteColor = mContext.getResources().getColor(R.color.white);

		// STATUS_UPGRADING rows show a spinning icon, grey name and a hint dialog on every tap
		// instead of the item callback.
		if (postInfo.getStatus() == CloudCamListItem.STATUS_UPGRADING) {
			holder.tv_descript.setText(R.string.cam_in_upgrade_process);
			holder.iv_not_sync.setVisibility(View.INVISIBLE);
			holder.iv_sync.setVisibility(View.VISIBLE);

			holder.vp_background.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.cam_in_upgrade_process);
				}
			});

			// One full turn every 2000 ms around the icon's centre, repeated without end.
			final RotateAnimation ra = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setInterpolator(new LinearInterpolator());
			ra.setDuration(2000);
			ra.setRepeatCount(RotateAnimation.INFINITE);
			ra.setRepeatMode(ValueAnimator.RESTART);
			// Starting only when no animation is attached keeps a rebind from restarting the spin
			// from zero.
			if (holder.iv_sync.getAnimation() == null) {
				holder.iv_sync.startAnimation(ra);
			}
			holder.iv_sync.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialogHelper.showWelvirixHintDialog(mContext, R.string.cam_in_upgrade_process);
				}
			});

			holder.tv_name.setTextColor(grayColor);
			holder.iv_camshot.setClickable(false);

		} else if (postInfo.getStatus() == CloudCamListItem.STATUS_STREAMING) {
			// Streaming with channel data shows the idle look plus the live snapshot;
			// clearAnimation stops a spin left over from a row that showed an upgrading camera.
			if (postInfo.getCurrent_channel_data() != null) {
				setIdleStatus(holder, postInfo);
				holder.iv_sync.clearAnimation();
				holder.iv_shot.setVisibility(View.VISIBLE);

				ImageLoader imageLoader = WelvirixApp.getInstance().getImageLoader();
				// Loads the snapshot with a black placeholder under the cache id built from this
				// camera.
				imageLoader.bind(this, holder.iv_shot, postInfo.getSnapshot(), R.color.black, -1, -1, CacheIdUtil.getCloudCamShotCacheId(postInfo), false, true);

				holder.iv_shot.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (mOnFuncClickListener != null) {
							mOnFuncClickListener.onClickShot(v, postInfo);
						}
					}
				});

			} else {
				setIdleStatus(holder, postInfo);
			}
		} else if (postInfo.getStatus() == CloudCamListItem.STATUS_IDLE) {
			setIdleStatus(holder, postInfo);

		} else if (postInfo.getStatus() == CloudCamListItem.STATUS_FILES_SYNCING) {
			String descriptFormat;
			String descriptFormatText;

			// Each file-sync state sets the icon drawable, description and camera image
			// clickability; only FILESYNC_SYNCING shows the spinner and makes the camera image
			// unclickable.
			switch (postInfo.getFile_sync()) {
			case CloudCamListItem.FILESYNC_IDLE:
				holder.iv_not_sync.setVisibility(View.VISIBLE);
				holder.iv_not_sync.setImageResource(R.drawable.p_sts_pause_sync);
				holder.iv_sync.setVisibility(View.INVISIBLE);
				holder.tv_descript.setText(R.string.cam_is_online);

				holder.tv_name.setTextColor(whiteColor);
				holder.iv_camshot.setClickable(true);
				break;
			case CloudCamListItem.FILESYNC_SYNCING:
				descriptFormat = mContext.getString(R.string.cam_description_hint);
				// Fills the progress hint with the finished and total counts as strings; for
				// example, 3 finished of 10 passes "3" and "10" to cam_description_hint.
				descriptFormatText = String.format(Locale.getDefault(), descriptFormat, "" + postInfo.getFinished(), "" + postInfo.getTotal());

				holder.iv_not_sync.setVisibility(View.INVISIBLE);
				holder.iv_sync.setVisibility(View.VISIBLE);

				holder.tv_descript.setText(descriptFormatText);

				holder.tv_name.setTextColor(whiteColor);
				holder.iv_camshot.setClickable(false);
				break;
			case CloudCamListItem.FILESYNC_SYNCED:
				holder.iv_not_sync.setVisibility(View.VISIBLE);
				holder.iv_not_sync.setImageResource(R.drawable.p_sts_syncing);
				holder.iv_sync.setVisibility(View.INVISIBLE);
				holder.tv_descript.setText(R.string.finish);

				holder.tv_name.setTextColor(whiteColor);
				holder.iv_camshot.setClickable(true);

				break;
			case CloudCamListItem.FILESYNC_SYNC_FAIL:
				holder.iv_not_sync.setVisibility(View.VISIBLE);
				holder.iv_not_sync.setImageResource(R.drawable.p_sts_sync_fail);
				holder.iv_sync.setVisibility(View.INVISIBLE);
				holder.tv_descript.setText(R.string.fail);

				holder.tv_name.setTextColor(whiteColor);
				holder.iv_camshot.setClickable(true);
				break;

			case CloudCamListItem.FILESYNC_SYNC_PAUSE:
				holder.iv_not_sync.setVisibility(View.VISIBLE);
				holder.iv_not_sync.setImageResource(R.drawable.p_sts_pause_sync);
				holder.iv_sync.setVisibility(View.INVISIBLE);
				holder.tv_descript.setText(R.string.file_pause);

				holder.tv_name.setTextColor(whiteColor);
				holder.iv_camshot.setClickable(true);
				break;
			}
			
			// The spin follows the icon's visibility, so only case FILESYNC_SYNCING animates and all
			// other states clear any rotation left from a recycled row.
			if (holder.iv_sync.getVisibility() == View.VISIBLE) {
				// Ten turns over 20000 ms keeps the same speed as the upgrade spin, 2000 ms per
				// turn.
				final RotateAnimation ra = new RotateAnimation(0, 360 * 10f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setInterpolator(new LinearInterpolator());
				ra.setDuration(2000 * 10);
				ra.setRepeatCount(RotateAnimation.INFINITE);
				ra.setRepeatMode(ValueAnimator.RESTART);
				if (holder.iv_sync.getAnimation() == null) {
					holder.iv_sync.startAnimation(ra);
				}
			} else {
				holder.iv_sync.clearAnimation();
			}
			
			// While files sync, a row tap shows a failure dialog instead of opening the camera;
			// every other file-sync state opens it through onClickItem.
			if (postInfo.getFile_sync() == CloudCamListItem.FILESYNC_SYNCING) {
				holder.vp_background.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialogHelper.showWelvirixFailDialog(mContext, R.string.cam_is_in_syncing_process);
					}
				});
			} else {
				holder.vp_background.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnFuncClickListener != null) {
							mOnFuncClickListener.onClickItem(v, postInfo);
						}
					}
				});
			}

			// In this branch both icon taps are forwarded whatever the file-sync state.
			holder.iv_sync.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnFuncClickListener != null) {
						mOnFuncClickListener.onClickSyncIcon(v, postInfo);
					}
				}
			});

			holder.iv_not_sync.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnFuncClickListener != null) {
						mOnFuncClickListener.onClickNotSynIcon(v, postInfo);
					}
				}
			});

		}

	}

	/**
	 * Reuses the holder from convertView's tag and inflates a new row only when there is none,
	 * then re-applies all state through initItemViewForFile.
	 */
	@Override
	public View getItemView(View convertView, final ViewGroup parent, final CloudCamListItem postInfo, FastScrollSectionIndexer sectionIndexer, int position) {
		ViewHolder holder = null;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		}
		if (holder == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_cam, null);
			holder.iv_camshot = (ImageView) convertView.findViewById(R.id.iv_camshot);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_descript = (TextView) convertView.findViewById(R.id.tv_descript);

			holder.iv_not_sync = (ImageView) convertView.findViewById(R.id.iv_not_sync);
			holder.iv_sync = (ImageView) convertView.findViewById(R.id.iv_sync);

			// The row root itself takes row taps, so listeners for the whole row are set on
			// vp_background.
			holder.vp_background = (ViewGroup) convertView;

			holder.iv_shot = (ImageView) convertView.findViewById(R.id.iv_shot);

			Drawable rightdrawableNormal = mContext.getResources().getDrawable(R.drawable.p_rightmenu_bg_mid);
			LayoutParams layoutParams = holder.iv_shot.getLayoutParams();

			// snapshot keeps a 16:9 ratio of the menu background width
			int scaleHeight = rightdrawableNormal.getIntrinsicWidth() * 9 / 16;
			// Integer maths: a 320-pixel-wide drawable gives 320 * 9 / 16 = 180 pixels of snapshot
			// height; the height is set once per inflated row.
			layoutParams.height = scaleHeight;
			holder.iv_shot.setLayoutParams(layoutParams);

			convertView.setTag(holder);
		}

		// Called for new and recycled rows alike so the status-dependent views are set again for
		// this camera.
		initItemViewForFile(holder, postInfo);

		return convertView;
	}

	// Define interface
	public interface OnFuncClickListener {
		/**
		 * Snapshot tap, wired only for a streaming camera with channel data.
		 */
		void onClickShot(View v, CloudCamListItem info);

		/**
		 * Tap on the not-synced icon, wired for idle-look rows and in the files-syncing branch.
		 */
		void onClickNotSynIcon(View v, CloudCamListItem info);

		/**
		 * Tap on the spinner icon, wired only in the files-syncing branch.
		 */
		void onClickSyncIcon(View v, CloudCamListItem info);

		/**
		 * Row tap, wired where the camera is neither upgrading nor syncing files.
		 */
		void onClickItem(View v, CloudCamListItem info);
	}

	public interface OnFindNewFirmwareListener {
		/**
		 * versionName is the latest firmware version UpdateCheckerNew gives for the camera's
		 * model.
		 */
		void onFindNewFirmware(CloudCamListItem info, String versionName);
	}

	/**
	 * Child views of one camera row, created per inflated row and stored as its tag.
	 */
	private class ViewHolder {
		public ImageView iv_camshot;
		public TextView tv_name;
		public TextView tv_descript;
		public ImageView iv_not_sync;
		public ImageView iv_sync;

		public ViewGroup vp_background;
		public ImageView iv_shot;
	}
}
