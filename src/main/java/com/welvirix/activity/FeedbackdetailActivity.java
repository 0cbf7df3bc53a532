package com.welvirix.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.DialogMessage;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;

/**
 * Collects a problem description and contact details for the product named by the "equitment"
 * extra. It sends them, with the app's version code, through the cloud controller's userFeedback
 * call. A tap on commit checks both fields and shows a loading dialog while the request runs. The
 * callback then dismisses the dialog and shows either a success hint or the cloud error for the
 * returned code. The success hint is given this activity as its DialogMessage, and sendMessage
 * closes the screen when it receives true.
 */
public class FeedbackdetailActivity extends BaseActivity implements View.OnClickListener,DialogMessage{
	private TitleBar mTitleBar;
	ViewGroup rl_title_container;
	private EditText et_problem;
	private EditText et_contact;

	private Button bt_commit;
	protected CloudController mCloud = null;
	private WelvirixLoadingDialog mDialog;
	private String equitmentName;
	private Boolean dlFinnish;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_feedback_detail);
		// getExtras() is used without a null check, so this screen must be started with the
		// "equitment" extra, as FeedbackActivity does.
		equitmentName=this.getIntent().getExtras().getString("equitment");
		mCloud = WelvirixApp.getInstance().getCloudController();
		// initDialog runs before initView, so mDialog already exists by the time the commit button
		// gets its listener.
		initDialog();
		initView();
	}
	private void initView() {
		rl_title_container=(ViewGroup) findViewById(R.id.rl_title_container);
		mTitleBar=new TitleBar(getActivity());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitle(equitmentName,false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
		et_problem=(EditText) findViewById(R.id.et_feedback_problem);
		et_contact=(EditText) findViewById(R.id.et_feedback_contact);
		bt_commit=(Button) findViewById(R.id.bt_feedback_commit);
		bt_commit.setOnClickListener(this);

	}
	
	private void initDialog() {
		mDialog = new WelvirixLoadingDialog(this,R.string.commiting);
		// Back can cancel the loading dialog but a touch outside cannot. Nothing here cancels the
		// upload, so the callback still arrives and dismisses an already hidden dialog.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		// Both fields must be non-empty. The text is compared to "" without trimming, so a contact
		// of "   " passes the check while an empty one shows the warning dialog.
		if(!("".equals(et_contact.getText().toString()))&&!("".equals(et_problem.getText().toString()))){
			mDialog.show();
			String v_code=ActivityUtil.getVersionCode();
			mCloud.userFeedback(equitmentName, v_code, et_contact.getText().toString(), et_problem.getText().toString(), new CloudController.OnCommonResListener() {
				
				@Override
				public void onCommonRes(int result) {
					// A result of SUCCESS means the upload succeeded. Any other code is passed to the
					// cloud error dialog.
					if(result == ErrorCode.SUCCESS){
						mDialog.dismiss();	
						AlertDialogHelper.showWelvirixHintDialog(getActivity(), R.drawable.p_icon_success, R.string.commit_post_success,FeedbackdetailActivity.this);
					}else{
						mDialog.dismiss();			
						AlertDialogHelper.showCloudError(getActivity(), result);
					}
				}
			});
		}else{
			AlertDialogHelper.showWelvirixFailDialog(getActivity(), R.string.commit_info_warn);
			
		}
	}
	@Override
	public void sendMessage(Boolean isOk) {
		// Only true closes the screen; false leaves the form open with its text intact.
		if(isOk==true){
			finish();
		}	
	}

	
}
