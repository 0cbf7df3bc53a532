/*
 * Lists the user's cloud-disk files and publishes the one the user taps. onCreate builds a title
 * bar and a file list bar from a pull-to-fly layout, then gives the list a header row that shows
 * used and total storage. The quota request and the blurred-background loader both report back
 * later through callbacks, so the header text and the backdrop only change once their results
 * arrive. Closing happens in three ways: the title arrow, a pull gesture, or a RESULT_OK from an
 * activity this screen started.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.Edition.NetFileEdition;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.GroupListBaseAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.NetdiskFileBar;
import com.welvirix.bar.NetdiskTitleBar;
import com.welvirix.blur.CreateBitmapUtil;
import com.welvirix.uihelper.NetdiskFileSelectListAsyncHelper;
import com.welvirix.util.StringUtil2;
import com.welvirix.view.component.PullToFlyListener;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.imageloader.GoproDrawableFileCache;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.ctrl.NetdiskURLMaker;
import com.midenor.netdisk.model.NetDiskSpaceInfo;
import com.midenor.netdisk.model.NetdiskFile;
import com.midenor.util.BitmapUtil;
import com.zenlaren.models.GroupViewItem;

public class NetdiskFileActivity extends WelvirixOnlineBaseActivity {

	ViewGroup ll_main;
	ViewGroup ll_mainsub;

	private PullToFlyRelativeLayout mContentView;
	
	ImageView iv_localfile;
	ImageView iv_blurbg;
	ImageView iv_titlebg;
	private NetdiskFileBar mNetFileBar;
	TextView tv_space;
	View headerView;
	
	private NetdiskTitleBar mTitleBar;
	private NetDiskSpaceInfo mDiskInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root is inflated without a parent and only becomes the activity's view at
		// setContentView below, so every view lookup before that goes through mContentView rather
		// than the activity.
		mContentView = (PullToFlyRelativeLayout) LayoutInflater.from(this).inflate(R.layout.fragment_netdisk_files, null);
		mNetdisk = WelvirixApp.getInstance().getNetdiskController();

		ll_main = (ViewGroup) mContentView.findViewById(R.id.ll_main);
		ll_mainsub = (ViewGroup) mContentView.findViewById(R.id.ll_mainsub);
		iv_localfile=(ImageView) mContentView. findViewById(R.id.iv_localfile);
		iv_blurbg=(ImageView) mContentView.findViewById(R.id.iv_blurbg);
		iv_titlebg=(ImageView) mContentView.findViewById(R.id.iv_titlebg);
		
		iv_localfile.setVisibility(View.GONE);
		iv_localfile.setOnClickListener(onOpenLocalFile);
		
		mTitleBar = new NetdiskTitleBar(this);
		mNetFileBar = new NetdiskFileBar(getActivity());
		
		mNetFileBar.setOnItemClickListener(onNetFileItemClick);
		mNetFileBar.setOnItemLongClickListener(null);
		mNetFileBar.setAsyncHelper(new NetdiskFileSelectListAsyncHelper(this, true));
		
		mTitleBar.attachTitleBar(ll_main);
		mTitleBar.setTitle(R.string.netdisk_files, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(0);
		
		// This single header instance is returned whenever the adapter asks for the header, so
		// tv_space inside it is the label that the quota callback fills in later.
		headerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_header_text, null);
		tv_space = (TextView) headerView.findViewById(R.id.tv_netdisk_space);
		
		
		mTitleBar.setTitleBarRunner(runner);

		mNetFileBar.addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int adapterPosition, View convertView, ViewGroup parent) {
				return headerView;
			}
		});
		ll_mainsub.addView(mNetFileBar.getContentView());
		mNetFileBar.initData();
		
		setContentView(mContentView);
		
		mContentView.setOnPullToFlyListener(new PullToFlyListener() {

			@Override
			public boolean onPullToFlylistener(int orientation) {
				// Orientation 1 closes the screen with a slide-out-right animation and consumes
				// the gesture; any other orientation returns false and leaves the gesture
				// unhandled.
				if (orientation == 1) {
					finish();
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
		
		// The quota arrives asynchronously. Only on SUCCESS is it kept in mDiskInfo and shown as
		// used/total; on any other code the header keeps its inflated text.
		mNetdisk.getUserFlowQuoteListener(new NetDiskController.OnGetUserFlowQuotaListener() {
			
			@Override
			public void onGetUserFlowQuota(int errCode, NetDiskSpaceInfo obj) {
				if (errCode == ErrorCode.SUCCESS) {
					mDiskInfo=obj;
					tv_space.setText(""+getCloudStorageInfo());
				}
			}
		});
		
		mNetFileBar.setOnGetBlurImageListener(new NetdiskFileBar.GetBlurImageListener() {

			@Override
			public void getImage(final NetdiskFile f) {
				// Each request starts a new thread so that decoding and blurring stay off the UI
				// thread. Only the finished bitmap is posted back, because views may only be
				// changed on the UI thread.
				new Thread()
				{
					@SuppressWarnings("deprecation")
					public void run() {
						   try {
							// The path is derived from the file's thumbnail cache id (argument 1),
							// so only a thumbnail already in the file cache is used. If it does
							// not decode, bmp is null and the background stays as it was.
							Bitmap bmp = BitmapUtil. loadBitmap(GoproDrawableFileCache.getFileCachePath(NetdiskURLMaker.getPersonalFileThumbCacheId(f, 1)),true);
							if (bmp != null) {
								final Bitmap blurBitmap = CreateBitmapUtil.creatBitmap(bmp, iv_blurbg, true, getActivity());
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										iv_blurbg.setScaleType(ImageView.ScaleType.CENTER_CROP);
										iv_blurbg.setImageBitmap(blurBitmap);
										iv_titlebg.setVisibility(View.VISIBLE);
									}
								});
							}
						} catch (Exception e) {
							// no blurred background if the thumbnail cannot be loaded
						}
					}

					
				}.start();
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A RESULT_OK from any started activity, whatever its request code, is passed on to this
		// screen's caller and closes it. Other results are ignored.
		if (resultCode == Activity.RESULT_OK)
		{
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	private View.OnClickListener onOpenLocalFile = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		
		}
	};
	private GroupListBaseAdapter.OnItemClickListener onNetFileItemClick = new GroupListBaseAdapter.OnItemClickListener() {

		@Override
		public void onItemClick(GroupViewItem groupViewItem, int childIndex) {
			// files holds the group's children, so childIndex picks the tapped file. The column id
			// comes from the launching intent and is null if that extra is absent.
			NetdiskFile f = (NetdiskFile) groupViewItem.files.get(childIndex);
			NetFileEdition netFileEdition = new NetFileEdition();
			netFileEdition.publishFile(getActivity(), f, getIntent().getStringExtra("EXTRA_SPECIAL_COLUMNID"));

		}
	};
	
	NetdiskTitleBar.TitleFunctionRunner runner = new NetdiskTitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int idx) {
			// Index 0 is the left arrow set in onCreate. Other indexes do nothing.
			if (idx == 0) {
				finish();
			} 
		}
	};
	
	private NetdiskTitleBar.OptionTitleFunctionRunner optionRunner = new NetdiskTitleBar.OptionTitleFunctionRunner() {

		@Override
		public void clickOption(View v, int position) {

		}
	};
	private String getCloudStorageInfo()
	{
		if(mDiskInfo == null)
			return null;
		
		// Each byte count is formatted by StringUtil2.getSizeStr and the two are joined as
		// used/total.
		return StringUtil2.getSizeStr(mDiskInfo.usedUploadSpace) + "/" + StringUtil2.getSizeStr(mDiskInfo.totalUploadSpace);
	}
}
