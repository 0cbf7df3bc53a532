/*
 * Publishes a post for a netdisk file or a local file, each named in the intent extras. onCreate
 * loads the sources and decides whether a local file can be sent without trimming. publishPost
 * receives the edited text and options. For a netdisk file it creates the post on the server and
 * may then add an upload task for one binding platform. For a local file it stores the options,
 * may ask for confirmation, and hands the file to TaskUtil for a background upload. mResult is
 * passed to setResult and also tells onDestroy whether to delete a cache-directory output file.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalveren.lib.R;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.util.StringUtil2;
import com.welvirix.util.TaskUtil;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.util.BitmapUtil;
import com.midenor.util.FileUtil;
import com.midenor.util.NetworkUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishPostActivity extends PublishPostBaseActivity {

	private static final String TAG = "PublishPostActivity";
	public String ssid_name;
	/**
	 * -1 in both times means no trim range was given, so a local video is published untouched.
	 */
	private int mStartTime = -1;
	private int mEndTime = -1;
	private String sizeStr = "";
	/**
	 * True once mOutputPath holds a file ready to publish; false leaves trimAndPublishVideoFile
	 * showing its loading dialog.
	 */
	private boolean isTrimVideoFinish = false;
	private boolean isEditFinish = false;
	private String mOutputPath = null;
	private String mTitle = "";
	private String mContent = "";
	private String[] mBindTo = null;
	private int mIsPublish = 0;
	private int[] mCategoris;
    private String mCoverImageSessionId;
    private int mCategory = 700;
    private String space;


    private String columnId;
	/**
	 * Stays RESULT_CANCELED until a publish succeeds or is handed off; onDestroy uses it to decide
	 * cleanup.
	 */
	private int mResult = Activity.RESULT_CANCELED;

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mResult != Activity.RESULT_OK) {
			// Only a path inside the cache directory is deleted, such as a scaled PNG written by
			// scaleAndPublishImageFile, so a user's original local file is never removed here.
			if (mOutputPath != null && mOutputPath.contains(FileUtil.getCacheDir(PublishPostActivity.this))) {
				new File(mOutputPath).delete();
			}
		}
		// removeOnGlobalLayoutListener exists only from API 16; older versions need the older
		// method name to detach the same listener.
		if (Build.VERSION.SDK_INT >= 16) {
			ll_emoji_view.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
		} else {
			ll_emoji_view.getViewTreeObserver().removeGlobalOnLayoutListener(mOnGlobalLayoutListener);
		}
		
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCutLoadingDlg = new WelvirixLoadingDialog(this, R.string.loading);
		// Shown by trimAndPublishVideoFile while a video still needs trimming.
		mCutLoadingDlg.setCancelable(true);
		columnId=getIntent().getStringExtra("EXTRA_SPECIAL_COLUMNID");
		String object = getIntent().getExtras().getString("netdiskobject");
		if (object != null) {
			try {
				mNetFile = new NetdiskFile(new JSONObject(object));
				// A netdisk file of type 6 hides the share control.
				if(mNetFile.getType()== 6)
					rl_iv_share.setVisibility(View.GONE);
				setInfo(mNetFile);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String path = getIntent().getExtras().getString("localobject");
		mStartTime = getIntent().getExtras().getInt("start_time", -1);
		mEndTime = getIntent().getExtras().getInt("end_time", -1);
		sizeStr = getIntent().getExtras().getString("size_str");
		if (path != null) {
			mLocalFile = new File(path);
			// Images need no trimming, so they are marked ready and their size label is replaced
			// with kilobytes from integer division; for example, 5000 bytes gives "4kb".
			if (isImageFile(mLocalFile)) {
				isTrimVideoFinish = true;
				mOutputPath = path;
				sizeStr = mLocalFile.length() / 1024 + "kb";
			} else if (mStartTime == -1 && mEndTime == -1) {
				isTrimVideoFinish = true;
				mOutputPath = path;
			}

			setInfo(mLocalFile, sizeStr);

		}

	}


	@Override
	protected void publishPost(final String content, final String title, final int[] category, final int isPublish, final String[] bindingTo, final String coverImageSessionId) {
		// The netdisk and local branches are independent checks, so both run if both sources were
		// set.
		if (mNetFile != null) {
			final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(PublishPostActivity.this, R.string.loading);
			loadingDlg.setCancelable(true);
			loadingDlg.show();

			mNetdisk.createFilePost(title, content,category, 1, mNetFile.getId(),columnId, coverImageSessionId, new NetDiskController.onCommenResWithIntAndLongListener() {

				@Override
				public void onCommonRes(int resCode, int timesLeft, long spaceLeftInBytes) {
					loadingDlg.dismiss();
					if (resCode == ErrorCode.SUCCESS) {
						// On success the callback's remaining space is formatted and, for a type 2
						// file, saved to preferences together with a flag for the reward
						// animation.
						space = StringUtil2.getSizeStr(spaceLeftInBytes);
						mResult = Activity.RESULT_OK;
						if (mNetFile.getType() == 2) {
							// save parameters to pop reward space animation
							PreferenceUtil.putString("PUBLISH_POST_FINISH_POP_REWARD_SPACE", space);
							PreferenceUtil.putBoolean("PUBLISH_POST_FINISH_POP_REWARD_ANIM", true);
						}
						setResult(mResult);

						if (bindingTo != null) {
							// Only a single binding target is handled. Any other length shows an
							// error built from resCode, which is SUCCESS at this point.
							if (bindingTo.length == 1) {
								final String platform = bindingTo[0];// only one platform supported
								// The content passes through removeEmoji before it goes to the
								// upload task, and is kept for the retry intent as well.
								final String temCotent = "" + removeEmoji(content);

								mNetdisk.addUploadTask(mNetFile.getId(), temCotent, platform, "", "", new NetDiskController.addUploadTaskListener() {

									@Override
									public void OnAddUploadTaskRes(int code, int targetId) {
										if (code == ErrorCode.SUCCESS) {
											finishActivity(true);
										} else if (code == -17002004 || code == -17003009) {
											Intent intent = new Intent();
											intent.putExtra("UPLOAD_RETRY_EXTRA_FILE_TYPE", 1);
											intent.putExtra("UPLOAD_RETRY_EXTRA_FILE", mNetFile);
											intent.putExtra("UPLOAD_RETRY_CONTENT", temCotent);
											intent.putExtra("UPLOAD_RETRY_PLATFORM", platform);
											AlertDialogHelper.showRetryDialog(getActivity(), R.string.retry_title, R.string.retry_title_right, intent, false, new View.OnClickListener() {

												@Override
												public void onClick(View v) {

												}
											});

										} else if (code == -17004001) {
											finishActivity(true);
										} else {
											AlertDialogHelper.showCloudError(PublishPostActivity.this, code);
										}

									}
								});
							} else
								AlertDialogHelper.showCloudError(PublishPostActivity.this, resCode);
						} else {
							loadingDlg.dismiss();
							finishActivity(true);
						}

					} else {
						loadingDlg.dismiss();
						AlertDialogHelper.showCloudError(PublishPostActivity.this, resCode);
					}
				}
			});
		}

		if (mLocalFile != null) {
			mCategoris = category;
			mIsPublish = isPublish;
			mTitle = title;
			mContent = content;
			mBindTo = bindingTo;
			mCoverImageSessionId = coverImageSessionId;
			isEditFinish = true;
			int type = NetworkUtil.getCurrentNetworkType(PublishPostActivity.this);
			// A confirmation is shown only while the preference is true, the network type is 0 and
			// the file is larger than 3 MiB (3,145,728 bytes). Choosing yes clears the preference,
			// so later large files skip the prompt. Choosing no has a null listener, so nothing is
			// published.
			if (PreferenceUtil.getBoolean("PublishLargeFileIn3G", true) && type == 0 && mLocalFile.length() > 3L * 1024L * 1024L) {
				AlertDialogHelper.showConfirmDialog(PublishPostActivity.this, getString(R.string.title_hint), getString(R.string.mobile_network_hint), getString(R.string.yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PreferenceUtil.putBoolean("PublishLargeFileIn3G", false);
						trimAndPublishFile();

					}
				}, getString(R.string.no), null);
			} else
				trimAndPublishFile();

		}

	}

	private void trimAndPublishFile() {
		if (isImageFile(mLocalFile))
			scaleAndPublishImageFile();
		else
			trimAndPublishVideoFile();
	}

	private void scaleAndPublishImageFile() {
		// With auto-compress on, the image is re-encoded as a PNG in the cache directory, named by
		// the current milliseconds, and that becomes the output path; otherwise the original path
		// set in onCreate is used.
		if (isAutoCompress()) {
			String dstPath = FileUtil.getCacheDir(PublishPostActivity.this) + "/" + System.currentTimeMillis() + ".png";
			Bitmap bitmap = BitmapUtil.loadBitmap(mLocalFile.getPath());
			BitmapUtil.saveBitmap(bitmap, dstPath);
			mOutputPath = dstPath;
			_publishLocalPost(mOutputPath, mContent, mTitle, mCategoris, mIsPublish, mBindTo, columnId,mCoverImageSessionId);

		} else
			_publishLocalPost(mOutputPath, mContent, mTitle, mCategoris, mIsPublish, mBindTo, columnId,mCoverImageSessionId);

		Log.d(TAG, "mOutputPath:" + mOutputPath);
	}

	private WelvirixLoadingDialog mCutLoadingDlg;

	private void trimAndPublishVideoFile() {
		// Publishes only when a ready output path exists; otherwise it just shows the loading
		// dialog and sends nothing.
		if (isTrimVideoFinish) {
			_publishLocalPost(mOutputPath, mContent, mTitle, mCategoris, mIsPublish, mBindTo, columnId,mCoverImageSessionId);
		} else {
			mCutLoadingDlg.show();
		}
	}

	/**
	 * The parameters share the fields' names and hide them, so the body uses the values passed in.
	 * RESULT_OK is set as soon as the upload task is handed to TaskUtil, before its outcome is
	 * known, which also keeps onDestroy from deleting the output file.
	 */
	private void _publishLocalPost(final String mOutputPath, final String mContent, final String mTitle, final int[] mCategoris, final int mIsPublish, final String[] mBindTo, final String columnId, final String mCoverImageSessionId) {
		TaskUtil.publishLocalFile(PublishPostActivity.this, new File(mOutputPath), mTitle, mContent, mCategoris, mIsPublish, mBindTo,columnId,mCoverImageSessionId);

		mResult = Activity.RESULT_OK;
		setResult(mResult);
		finishActivity(true);
	}

	public static String removeEmoji(String source) {

		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < source.length(); i++) {
			char codePoint = source.charAt(i);
			if (isEmoji(codePoint)) {
				buf.append(codePoint);
			}
		}
		return buf.toString();

	} 

	private int[] categoriesData;
    public void deliver(int[] data){
        categoriesData = data;
    }

	private static boolean isEmoji(char codePoint) {
		// For a char value, the accepted set is NUL, tab, LF, CR, 0x20 to 0xD7FF and 0xE000 to
		// 0xFFFD; surrogates, 0xFFFE, 0xFFFF and the other control characters are rejected.
		return codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD || codePoint >= 0x20 && codePoint <= 0xD7FF || codePoint >= 0xE000 && codePoint <= 0xFFFD || codePoint >= 0x10000 && codePoint <= 0x10FFFF;

	}

}
