/*
 * Lets the user enter a channel title and profile text and submit them to the cloud controller as
 * a new channel. The launching intent sets the mode. An int extra "modify" equal to 1 shows the
 * modify title and prefills both fields from a Channel in a bundle extra; any other value, or no
 * intent, keeps the create title. Confirm shows a loading dialog, and the callback either returns
 * RESULT_OK and finishes or shows the cloud error dialog.
 */
package com.welvirix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.Channel;
import com.midenor.cloud.model.ErrorCode;

public class CreateChannelActivity extends BaseActivity {

	private TitleBar mTitleBar;
	/**
	 * Root view of title bar
	 */
	private ViewGroup rl_title_container;

	/**
	 * Root view of Layout
	 */
	private ViewGroup ll_main;

	private TextView tv_confirm;

	private EditText et_title, et_content;
	
	/**
	 * Mode read from the "modify" extra; it stays -1 when the extra is absent, and only 1 selects
	 * modify mode.
	 */
	private int type = -1;
	
	private Intent mIntent;
	
	/**
	 * Set only in modify mode when the "ChannelBundle" extra is present; otherwise it stays null.
	 */
	private Channel mChannel;

	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int index) {
			if (index == 0) {// Left button clicked
				finish();
				// Runs right after finish so this screen slides out to the right while the one
				// beneath stays in place.
				overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mIntent = getIntent();

		View mContentView = LayoutInflater.from(this).inflate(R.layout.activity_createchannel, null);

		setContentView(mContentView);

		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		ll_main = (ViewGroup) findViewById(R.id.ll_main);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		et_title = (EditText) findViewById(R.id.et_name);
		et_content = (EditText) findViewById(R.id.et_profile);
		
		mTitleBar = new TitleBar(this);
		// Any exception thrown here, for example when the bundle's "Channel" value is not a
		// Channel, is caught below. The catch then sets the create title, even if the modify title
		// was already applied.
		try {
			if (mIntent != null) {
				type = mIntent.getIntExtra("modify", -1);
				if (type == 1) {
					mTitleBar.setTitle(R.string.modify_channel, false);
					if (mIntent.getBundleExtra("ChannelBundle") != null) {
						mChannel = (Channel) mIntent.getBundleExtra("ChannelBundle").get("Channel");
						et_title.setText(mChannel.getTitle());
						et_content.setText(mChannel.getContent());
					}
				}else {
					mTitleBar.setTitle(R.string.create_channel, false);
				}
			}else {
				mTitleBar.setTitle(R.string.create_channel, false);
			}

		} catch (Exception e) {
			e.printStackTrace();
			mTitleBar.setTitle(R.string.create_channel, false);
		}
		
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitleBarRunner(runner);
		mTitleBar.setRightIconRes(0);
		
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the content field is checked; the title is sent as typed, even when empty.
				if (TextUtils.isEmpty(et_content.getText())) {
					Toast.makeText(CreateChannelActivity.this, R.string.not_empty, Toast.LENGTH_SHORT).show();
				}else{
					final WelvirixLoadingDialog loadingDlg = new WelvirixLoadingDialog(getActivity(), R.string.loading);
					loadingDlg.show();
					// Not cancelable, so the back key cannot close it while the create request is
					// pending; only the callback dismisses it.
					loadingDlg.setCancelable(false);
					// Appending "" turns each Editable into a String, so an empty title field is
					// sent as "".
					WelvirixApp.getInstance().getCloudController().createChannel(et_title.getText()+"", et_content.getText()+"", new CloudController.OnCreateChannelListener() {
						
						@Override
						public void onCreateChannel(int code, int channelId, int postId) {
							loadingDlg.dismiss();
							// Code SUCCESS is success; any other code goes to the shared cloud error
							// dialog.
							if (code == ErrorCode.SUCCESS) {
								// The result is set before finish so the calling screen receives
								// RESULT_OK; the toast is built with the activity as context and
								// still appears after finish.
								setResult(RESULT_OK);
								finish();
								Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
							}else {
								AlertDialogHelper.showCloudError(getActivity(), code);
							}
							
						}
					});
				}
			}
		});
	}
}
