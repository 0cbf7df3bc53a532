/*
 * Shows a list of channels and lets the user open a screen to create a channel or to play a
 * channel's post. The camera comes from the "cloudcamobject" extra of the launching intent. The
 * screen calls camPublish for that camera on every resume. A result carrying the camera is set in
 * advance, so backing out still returns it. Child screens report through onActivityResult: a
 * successful create reloads the channel bar, and playback result codes are passed on to this
 * activity's caller.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.ChannelAdapter;
import com.welvirix.bar.ChannelManageBar;
import com.welvirix.bar.TitleBar;
import com.welvirix.define.Intents;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.model.Channel;
import com.midenor.cloud.model.CloudCamListItem;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Post;

import java.util.List;

public class ChannelManageActivity extends WelvirixOnlineBaseActivity{

	private ViewGroup ll_main;

	private ViewGroup rl_title_container;

	private ViewGroup rl_main_container;

	private TextView tv_create_channel;

	private ChannelManageBar mChannelManageBar;

	/**
	 * Request code for CreateChannelActivity. A RESULT_OK reply reloads the channel list.
	 */
	private static final int REQUEST_IF_DATA_CHANGE = 1;

	private TitleBar mTitleBar;

	private ViewGroup rl_item_bg;
	
	private CloudCamListItem mCurCam;
	
	/**
	 * The code given to setResult. It starts at -1, is set to 11 in onCreate, and is replaced by
	 * forwarded playback results.
	 */
	private int activity_result = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_channelmanage, null);
		setContentView(view);

		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		rl_main_container = (ViewGroup) findViewById(R.id.rl_main_container);
		tv_create_channel = (TextView) findViewById(R.id.device_item_name);
		rl_item_bg = (ViewGroup) findViewById(R.id.rl_item_bg);

		mTitleBar = new TitleBar(this);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(R.string.channel_manage, false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setRightIconRes(0);

		mChannelManageBar = new ChannelManageBar(getActivity());
		// Item clicks in the bar go to postFuncClick, which fetches the channel's post and opens
		// playback.
		mChannelManageBar.setFuncListner(postFuncClick);
		mChannelManageBar.initData();
		rl_main_container.addView(mChannelManageBar.getContentView());

		rl_item_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent t = new Intent(getActivity(), CreateChannelActivity.class);
				startActivityForResult(t, REQUEST_IF_DATA_CHANGE);
			}
		});
		
		// The same extra key passes the camera back to the caller and on to PlaybackPostActivity.
		mCurCam = (CloudCamListItem) getIntent().getSerializableExtra(
				"cloudcamobject");
		
		// A result is set at once, so the caller gets code 11 with the camera even if the user
		// leaves without acting. onActivityResult may overwrite it later.
		activity_result = 11;
		
		Intent intent = new Intent();
		intent.putExtra("cloudcamobject", mCurCam);
		setResult(activity_result,intent);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the return from a child screen. The listener is
		// null, so the outcome is never observed.
		mCloud.camPublish(mCurCam.getCamera_id(),null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_IF_DATA_CHANGE:
			if (resultCode == RESULT_OK) {
				// Only RESULT_OK reloads. A cancelled create leaves the list as it is.
				mChannelManageBar.refreshAllData();
			}
			break;

		// Request code 4 is the playback screen started from a channel click. RESULT_IDLE is
		// forwarded to this activity's caller with the child's data. RESULT_BROADCASTING is forwarded
		// without data and closes this screen as well.
		case 4:

			// The two checks are independent. A code that matches neither keeps the result already
			// set.
			if (resultCode == Intents.RESULT_IDLE) {
				activity_result = resultCode;
				setResult(activity_result,data);
			}
			
			if(Intents.RESULT_BROADCASTING==resultCode){
				activity_result = resultCode;
				setResult(activity_result);
				finish();
			}
			break;
		default:
			break;
		}
	}

	ChannelAdapter.OnFuncClickListener postFuncClick = new ChannelAdapter.OnFuncClickListener() {

		@Override
		public void onClickItem(View v, Channel post) {
			// The dialog is shown before the request and dismissed first in the callback, on
			// success and on failure.
			final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(
					getActivity(), R.string.start_broast);
			loadingDlg.show();
			loadingDlg.setMessage(R.string.open_broast_post);
			// post_id is a String, so Long.parseLong throws NumberFormatException for a
			// non-numeric id before any request is sent.
			mNetdisk.refreshMyPostList(Long.parseLong(post.getPost_id()),
					new NetDiskController.OnFetchPostListListener() {

						@Override
						public void onFetchPostList(int resultCode,
								List<Post> list, int total) {
							loadingDlg.dismiss();
							if (resultCode == ErrorCode.SUCCESS) {
								// Only the first returned post is opened. A null or empty list
								// just closes the dialog.
								if (list != null && list.size() > 0) {
									Post targetPost = list.get(0);
									Intent t = new Intent(
											ChannelManageActivity.this,
											PlaybackPostActivity.class);
									t.putExtra("postobject",
											targetPost);
									t.putExtra("cloudcamobject", mCurCam);
									// Request code 4 sends the playback result to the matching
									// case in onActivityResult.
									startActivityForResult(t,4);
								}
							} else {
								AlertDialogHelper
										.showCloudError(getActivity(),
												resultCode);
							}
						}
					});
		}

		@Override
		public void onDeleteItem(View v, Channel post) {

		}
	};

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {

		@Override
		public void clickFunc(View v, int postIndex) {
			// Only index 0 is handled. It finishes with a stay/slide-out-right transition, and
			// other indices do nothing.
			switch (postIndex) {
			case 0:
				finish();
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
				break;

			}
		}
	};
}
