/*
 * Registers an account by phone number and verification code, then logs straight in with the same
 * credentials. Requesting a code first checks the number's format, then asks the server whether
 * the number already exists, and sends the SMS only for an unknown number. A successful send
 * starts a countdown that keeps the send button disabled. After login the session and credentials
 * are saved to preferences and to a local SQLite table, other activities are told to close, and
 * WelcomeActivity opens.
 */
package com.welvirix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneNumberRegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivLogo;
	private RelativeLayout rlUsername;
	private RelativeLayout rlAuthcode;
	private TextView tvSendauth;
	private RelativeLayout rlPassword;

	private String userName;
	private String mMobile;
	private WelvirixLoadingDialog mDialog;
	
	/**
	 * loc and NO choose the country code used for the SMS. While loc is 1, phoneExistLs resets NO
	 * to "86" before sending.
	 */
	int loc = 1;
	String NO = "86";
	private final static int TIME_LENGTH = 59;
	private int timeLen = TIME_LENGTH;

	// countdown shown on the send button until a new code may be requested
	Runnable runnable = new Runnable() {
		// Each tick lowers timeLen and re-posts itself one second later. Starting from 59, the
		// label reads 58s after the first second. When timeLen reaches 0, the pending tick is
		// removed, the button is re-enabled and timeLen is reset to 59 for the next request.
		public void run() {
			timeLen--;
			tvSendauth.setClickable(false);
			tvSendauth.setEnabled(false);
			tvSendauth.setText(timeLen + "s" + getActivity().getResources().getString(R.string.second_to) + getActivity().getString(R.string.get_verificationcode));
			tvSendauth.postDelayed(runnable, 1000);
			if (timeLen <= 0) {
				tvSendauth.setClickable(true);
				tvSendauth.setEnabled(true);
				tvSendauth.setText("" + getActivity().getString(R.string.get_verificationcode));
				tvSendauth.removeCallbacks(runnable);
				timeLen = TIME_LENGTH;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_register);
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		rlUsername = (RelativeLayout) findViewById(R.id.rl_username);
		rlAuthcode = (RelativeLayout) findViewById(R.id.rl_authcode);
		tvSendauth = (TextView) findViewById(R.id.tv_sendauth);
		tvSendauth.setOnClickListener(this);
		rlPassword = (RelativeLayout) findViewById(R.id.rl_password);
		findViewById(R.id.btn_register).setOnClickListener(this);
		mDialog = new WelvirixLoadingDialog(this, R.string.loading);
	}

	/**
	 * These views are looked up on every call instead of being cached, so each read sees the
	 * field's current text.
	 */
	private EditText getEtUsername() {
		return (EditText) findViewById(R.id.et_username);
	}

	private EditText getEtAuthcode() {
		return (EditText) findViewById(R.id.et_authcode);
	}

	private EditText getEtPassword() {
		return (EditText) findViewById(R.id.et_password);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_register) {
			
			// Registering only checks for at least 11 trimmed characters. The stricter pattern in
			// verifyPhone is applied only when a code is requested.
			if(getEtUsername().getText().toString().trim().length()< 11)
			{
				alertMessage(R.string.phone_format_err);
			}
			else if (getEtAuthcode().getText().toString().trim().equals("")) {
				alertMessage(R.string.invaild_verificationcode);
			} else if (getEtPassword().getText().toString().trim().equals("")) {
				alertMessage(R.string.phone_reg_input_password);
			} else {
				mDialog.show();
				// Registration always sends "86" here, whatever NO holds, together with the
				// untrimmed field texts.
				WelvirixApp.getInstance().getNetdiskController().quickMobilePhoneRegisterByMob(
						"86",
						getEtUsername().getText().toString(), getEtPassword().getText().toString(), getEtAuthcode().getText().toString(),
						new NetDiskController.quickMobilePhoneRegisterListener() {

							@Override
							public void onRegisterRes(final int errCode, String userId, String username) {
								mDialog.dismiss();
								if (errCode == ErrorCode.SUCCESS) {
									// If registration succeeds but returns no user id, the dialog
									// closes and nothing else happens.
									if (!TextUtils.isEmpty(userId)) {
										WelvirixApp.getInstance().getCloudController().userLogin(getEtUsername().getText().toString(), getEtPassword().getText().toString(), new CloudController.OnUserLoginListener() {

											@Override
											public void onUserLogin(int loginCode, String session) {
												if (loginCode == ErrorCode.SUCCESS) {
													// The session, the autologin flag and the username
													// and password are all stored so that a later launch
													// can log in without asking again.
													PreferenceUtil.putBoolean("first_login_to_show_personal_info", true);
													PreferenceUtil.putString("LoginSesion", session);
													PreferenceUtil.putBoolean("autologin", true);
													PreferenceUtil.putString("user", getEtUsername().getText().toString());
													PreferenceUtil.putString("pw", getEtPassword().getText().toString());
													
													SaveLoginInfoToDb();
													
													// The broadcast asks any activity that listens for
													// this action to close. WelcomeActivity then becomes
													// the only new screen, and this one finishes.
													sendBroadcast(new Intent("action_finish_all_activity"));
													Intent i = new Intent(getActivity(), WelcomeActivity.class);
													startActivity(i);
													PhoneNumberRegisterActivity.this.finish();
												} else {
													AlertDialogHelper.showCloudError(getActivity(), loginCode);
												}
											}
										});

									}
								} else {
									AlertDialogHelper.showCloudError(getActivity(), errCode);
								}
							}
						});
			}
		} else if (id == R.id.tv_sendauth) {
			if (getEtUsername().getText().toString().equals("")) {
				alertMessage(R.string.input_phone_number);
			} else if (!verifyPhone(getEtUsername().getText().toString())) {
				alertMessage(R.string.invalid_phone);
			} else {
				mDialog.show();
				// The trimmed number is checked. The loading dialog shown above is dismissed in
				// phoneExistLs.
				WelvirixApp.getInstance().getCloudController().userPhoneExist(getEtUsername().getText().toString().trim(), phoneExistLs);
			}
		}
	}

	private boolean verifyPhone(String phoneNumber)
	{
		boolean bValid = false;
		// The whole string must be exactly 11 digits starting with 1. For example, "13800000000"
		// matches, while "23800000000" or a 10-digit number does not.
		String regExpression = "1[0-9]{10}";
		Pattern pattern = Pattern.compile(regExpression);
		Matcher m = pattern.matcher(phoneNumber);

		if (m.matches())
		{
			bValid = true;
		}

		return bValid;

	}

	private void alertMessage(int resId) {
		AlertDialogHelper.showWelvirixFailDialog(this, resId);
	}

	private void alertMessage(String s) {
		AlertDialogHelper.showWelvirixFailDialog(this, s);
	}

	public void SaveLoginInfoToDb()
	{
		String name = getEtUsername().getText().toString();
		SQLiteDatabase db = new DBHelper(getActivity(), "user_data_db").getReadableDatabase();
		// Every row of the login table is scanned for the entered username.
		Cursor cur = db.query("login", new String[]
		{ "name", "pwd" }, null, null, null, null, null);

		boolean bFind = false;

		while (cur.moveToNext())
		{
			int nameColumnIndex = cur.getColumnIndex("name");

			String sqName = cur.getString(nameColumnIndex);
			// Only the first row with an exactly equal name is used. Its password is rewritten
			// only when it differs, and the loop stops there, so any later duplicate rows are left
			// alone.
			if (sqName.compareTo(name) == 0)
			{
				bFind = true;
				String pwdTemp = getEtPassword().getText().toString();
				int pwdColumnIndex = cur.getColumnIndex("pwd");
				String sqPwd = cur.getString(pwdColumnIndex).toString();
				if (pwdTemp.compareTo(sqPwd) == 0)
				{
				}
				else
				{
					// The update goes through a second connection opened while the first cursor is
					// still being read.
					SQLiteDatabase db2 = new DBHelper(getActivity(), "user_data_db").getReadableDatabase();
					ContentValues value = new ContentValues();
					value.put("pwd", pwdTemp);
					db2.update("login", value, "name=?", new String[]
					{ getEtUsername().getText().toString() });
					db2.close();
				}
				break;
			}
		}

		db.close();

		// When no row matched, InsertData adds a new row with the same name and password.
		if (!bFind)
		{
			InsertData();
		}
	}

	public void InsertData()
	{
		ContentValues values = new ContentValues();
		values.put("name", getEtUsername().getText().toString());
		values.put("pwd", getEtPassword().getText().toString());
		SQLiteDatabase db = new DBHelper(getActivity(), "user_data_db").getWritableDatabase();
		db.insert("login", null, values);
		db.close();
	}

	private CloudController.OnUserExistListener phoneExistLs = new CloudController.OnUserExistListener() {

		@Override
		public void onUserExist(int errCode, int exist, int userId) {
			mDialog.dismiss();
			if (errCode == ErrorCode.SUCCESS) {
				if (exist == 0) {//不存在
					if(loc==1)
					{
						NO = "86";
					}
					// The countdown starts only after the SMS is reported sent, so a failed send
					// leaves the button usable straight away.
					WelvirixApp.getInstance().getNetdiskController().sendMobVerifyCodeSMS(getEtUsername().getText().toString(), NO, new NetDiskController.OnGetVerificationCodeResListener() {

						@Override
						public void onCodeRes(String description, int errCode) {
							if (errCode == ErrorCode.SUCCESS) {
								tvSendauth.postDelayed(runnable, 1000);
								AlertDialogHelper.showWelvirixHintDialog(getActivity(), getString(R.string.get_pwd_back_has_been_sent));
							} else {
								alertMessage(R.string.get_auth_fail);
							}
						}
					});

				} else {
					// A nonzero exist value means the number is already registered, so no code is
					// sent.
					alertMessage(R.string.bind_phone_number_phone_has_bound);
				}

			} else {
				alertMessage(R.string.get_auth_fail);
			}
		}
	};

}
