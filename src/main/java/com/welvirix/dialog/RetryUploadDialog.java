/*
 * Full-screen dialog that shows a file whose upload is being retried and lets the user queue the
 * upload again from the title bar's right button. Only the constructor taking an Intent reads the
 * file, description and platform; the other two set just the title, listener and window, so the
 * file area stays blank. onCreate inflates the layout and fills it from the fields the constructor
 * set. The right button hands the file id, description and platform to the app's netdisk
 * controller, closes the dialog unless isDismiss is true, then calls the caller's click listener.
 */
package com.welvirix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.uihelper.OnChangeTextListener;
import com.welvirix.util.StringUtil2;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetdiskFile;
import com.rockerhieu.emojicon.EmojiconTextView;

public class RetryUploadDialog extends Dialog {
	/**
	 * Values expected in the UPLOAD_RETRY_EXTRA_FILE_TYPE extra; only TYPE_NETDISKFILE makes the
	 * constructor load a file.
	 */
	public static final int TYPE_LOCALFILE = 0X00;
	public static final int TYPE_NETDISKFILE = 0X01;
	private int mTitleRes, fileId;
	private Context mContext;
	private TitleBar mTitleBar;
	private ViewGroup ll_title;
	/**
	 * True keeps the dialog open after the right button; false closes it.
	 */
	private boolean isDismiss;
	private NetdiskFile mNetFile = null;
	/**
	 * 0 means no custom label, and initView then shows R.string.done.
	 */
	private int mTitleRightRes;
	private View.OnClickListener mOnClickListener;

	private ImageView iv_pic;
 	private EmojiconTextView tv_des;
	private TextView tv_dursize, tv_size, tv_file_name;
	private String url;
	private Intent intent;
	private String des,platform;
	private OnChangeTextListener mOnChangeTextListener;

	public RetryUploadDialog(Context context, int titleRes, int TitleRightRes, Intent intent, boolean isDismiss,
			View.OnClickListener onClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		// The window takes the full display size in pixels, read once when the dialog is built.
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		getWindow().setLayout(width, height);
		this.isDismiss = isDismiss;
		mTitleRes = titleRes;
		mTitleRightRes = TitleRightRes;
		mOnClickListener = onClickListener;
		// Every constructor sets the same slide-from-right window animation.
		getWindow().setWindowAnimations(R.style.anim_poppush_from_right);
		this.intent = intent;
		// mNetFile is set only when the intent marks a netdisk file; otherwise it stays null and
		// onCreate leaves the file fields empty.
		if (intent.getIntExtra("UPLOAD_RETRY_EXTRA_FILE_TYPE", -1) == TYPE_NETDISKFILE) {
			mNetFile = (NetdiskFile) intent.getSerializableExtra("UPLOAD_RETRY_EXTRA_FILE");
		}
		// Kept as read and passed on to the upload task; getStringExtra gives null when an extra
		// is absent.
		des = intent.getStringExtra("UPLOAD_RETRY_CONTENT");
		platform = intent.getStringExtra("UPLOAD_RETRY_PLATFORM");

	}

	public RetryUploadDialog(Context context, int titleRes, int TitleRightRes, boolean isDismiss,
			View.OnClickListener onClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		getWindow().setLayout(width, height);
		this.isDismiss = isDismiss;
		mTitleRes = titleRes;
		mTitleRightRes = TitleRightRes;
		mOnClickListener = onClickListener;
		getWindow().setWindowAnimations(R.style.anim_poppush_from_right);

	}

	/**
	 * isDismiss stays false and mTitleRightRes stays 0, so this dialog closes on the right button
	 * and shows the done label.
	 */
	public RetryUploadDialog(Context context, int titleRes, View.OnClickListener onClickListener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		getWindow().setLayout(width, height);
		mTitleRes = titleRes;
		mOnClickListener = onClickListener;
		getWindow().setWindowAnimations(R.style.anim_poppush_from_right);
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, then set as the whole content before initView looks up its
		// children.
		ViewGroup contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_retry_upload,
				null);
		this.setContentView(contentView);

		initView();

	}

	private void initView() {
		ll_title = (ViewGroup) findViewById(R.id.ll_title);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_des = (EmojiconTextView) findViewById(R.id.tv_des);
		tv_dursize = (TextView) findViewById(R.id.tv_dursize);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_file_name = (TextView) findViewById(R.id.tv_file_name);
		tv_des.setText(des);
		if (mNetFile != null) {
			// The file name shown is rebuilt as name, a dot, then extension.
			tv_file_name.setText(mNetFile.getName() + "." + mNetFile.getExt());

			// The duration is multiplied by 1000 because generateTime takes milliseconds, e.g.
			// 3725 gives 01:02:05.
			tv_dursize.setText(generateTime(mNetFile.getMediaDuration() * 1000) + "");
			tv_size.setText(StringUtil2.getSizeStr(mNetFile.getFullSize()));
			// Only a netdisk file loads a thumbnail into iv_pic; without one it stays as inflated.
			WelvirixApp.getInstance()
					.getImageLoader()
					.bind(null,
							iv_pic,
							NetdiskURLMaker.getPersonalFileThumb(mNetFile, 2),
							R.drawable.p_default_thumb,
							-1,
							-1,
							NetdiskURLMaker.getPersonalFileThumbCacheId(mNetFile, 2),
							false, true);
		}

		mTitleBar = new TitleBar(getContext());
		mTitleBar.setTitle(mTitleRes, false);
		mTitleBar.setLeftIconRes(R.drawable.p_white_arrow_left);
		if (mTitleRightRes == 0) {
			mTitleBar.setRightText(R.string.done);
		} else {
			mTitleBar.setRightText(mTitleRightRes);
		}
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.attachTitleBar(ll_title);
	}

	/**
	 * @param time
	 *            the milliseconds need to be converted to 00:00:00 format 
	 * @return xx:xx:xx
	 */
	public String generateTime(long time) {
		// Example: 59000 ms gives 00:59; 3661000 ms gives 01:01:01; hours are left out when 0 and
		// are not wrapped, so 100 hours prints as 100.
		int totalSeconds = (int) (time / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes,
				seconds);
		
	}

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View view, int option) {
			switch (option) {
			// Option TITLE_LEFT is the left arrow and closes the dialog; option TITLE_RIGHT is the
			// right button, which starts the upload.
			case TitleBar.TITLE_LEFT:
				dismiss();
				break;

			case TitleBar.TITLE_RIGHT:
				// The result callback is empty, so the dialog neither waits for nor reacts to the
				// upload outcome.
				WelvirixApp.getInstance().getNetdiskController().addUploadTask(mNetFile.getId(), des, platform, "", "", new NetDiskController.addUploadTaskListener() {
					
					@Override
					public void OnAddUploadTaskRes(int code, int fileid) {
					}
				});
				// The dialog closes only when isDismiss is false; the caller's listener below runs
				// in both cases.
				if (!isDismiss) {
					
					dismiss();
				}
				if (mOnClickListener != null) {
					mOnClickListener.onClick(view);
				}
				break;
			}
		}
	};

}
