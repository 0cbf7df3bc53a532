/*
 * Registers an account for a phone number with a password typed twice, then logs the new account
 * in straight away. The mobile number and verification code arrive as intent extras; the finish
 * button checks the two fields, calls the netdisk controller to register and, only on success,
 * calls the cloud controller to log in. A successful login writes the session and credentials to
 * preferences, saves the name and password pair in the local "login" table, closes other
 * activities by broadcast and opens WelcomeActivity. A failure code from either call is shown
 * through AlertDialogHelper and the screen stays open for another try.
 */
package com.welvirix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.PullToFlyRelativeLayout;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;

public class PhoneNumberRegisterPwdConfirmActivity extends BaseActivity implements View.OnClickListener {

	PullToFlyRelativeLayout contentView;
	TextView bt_finish;
	EditText et_pwd;
	EditText et_pwd_comfirm;
	ImageView iv_close;
	private WelvirixLoadingDialog mDialog;

	String pwd;
	String mobileNumber;
	String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = (PullToFlyRelativeLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.activity_phone_pwd_comfirm, null);
		setContentView(contentView);

		// If the extras are missing, mobileNumber and verifyCode stay null and are passed on
		// unchanged to the register call.
		if (getIntent() != null) {
			mobileNumber = getIntent().getStringExtra("mobileNumber");
			verifyCode = getIntent().getStringExtra("verifyCode");
		}

		bt_finish = (TextView) contentView.findViewById(R.id.bt_finish);
		et_pwd = (EditText) contentView.findViewById(R.id.et_pwd);
		et_pwd_comfirm = (EditText) contentView.findViewById(R.id.et_pwd_comfirm);
		iv_close = (ImageView) contentView.findViewById(R.id.iv_close);

		mDialog = new WelvirixLoadingDialog(this, R.string.loading);

		bt_finish.setOnClickListener(this);
		iv_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_finish) {
			// The check runs before the loading dialog is shown, so a rejected password never
			// flashes the dialog.
			if (!checkPwd(et_pwd.getText().toString(),et_pwd_comfirm.getText().toString())) {
				return;
			}
			mDialog.show();
			WelvirixApp.getInstance().getNetdiskController()
					.quickMobilePhoneRegisterByMob("86",mobileNumber,
							et_pwd.getText().toString(),verifyCode,
							new NetDiskController.quickMobilePhoneRegisterListener() {
								@Override
								public void onRegisterRes(
										final int errCode, String userId,
										String username) {
									// Dismissed before branching so both the success and the error
									// path leave no dialog on screen.
									mDialog.dismiss();
									// A SUCCESS code with an empty userId is still treated as a
									// failure and reported with that errCode.
									if (errCode == ErrorCode.SUCCESS && !TextUtils.isEmpty(userId)) {
										Intent intent = new Intent();
										intent.putExtra("mobileNumber", mobileNumber);
										intent.putExtra("password", et_pwd.getText().toString());
										// pwd is taken from the field untrimmed and kept in the
										// field, so the login callback, the preferences and
										// SaveLoginInfoToDb all use this same value.
										pwd = et_pwd.getText().toString();
										WelvirixApp.getInstance().getCloudController().userLogin(mobileNumber, pwd,
												new CloudController.OnUserLoginListener() {
													@Override
													public void onUserLogin(int loginRes, String loginSession) {
														if(loginRes == ErrorCode.SUCCESS) {
															// record login status
															PreferenceUtil.putBoolean("first_login_to_show_personal_info", true);
															PreferenceUtil.putString("LoginSesion", loginSession);
															PreferenceUtil.putBoolean("autologin", true);
															PreferenceUtil.putString("user", mobileNumber);
															PreferenceUtil.putString("pw", pwd);
															// The local table is written before the broadcast
															// and finish, so the stored account is in place when
															// WelcomeActivity starts.
															SaveLoginInfoToDb();
															sendBroadcast(new Intent("action_finish_all_activity"));
															Intent intent3 = new Intent(PhoneNumberRegisterPwdConfirmActivity.this, WelcomeActivity.class);
															startActivity(intent3);
															finish();
														} else {
															AlertDialogHelper.showCloudError(PhoneNumberRegisterPwdConfirmActivity.this, loginRes);
														}
													}
												});
									} else {
										AlertDialogHelper.showCloudError(PhoneNumberRegisterPwdConfirmActivity.this, errCode);
									}
								}
							});
		} else if (id == R.id.iv_close) {
			finish();
		}
	}

	/**
	 * Both inputs are trimmed before comparing, so "abc123 " and "abc123" match; because they must
	 * then be equal, the length test accepts trimmed passwords of 6 to 32 characters, e.g. "12345"
	 * or a 33-character string shows password_len_hint and returns false.
	 */
	private boolean checkPwd(String pwd, String pwdConfirm){
		pwd = pwd.trim();
		pwdConfirm = pwdConfirm.trim();
		if (!pwd.equals(pwdConfirm)) {
			alertMessage(R.string.password_not_same);
			return false;
		}
		if((pwd.trim().length()>=6 && pwdConfirm.trim().length()<=32) || (pwd.length() >= 6 && pwdConfirm.length() <= 32)) {
		}else{
			alertMessage(R.string.password_len_hint);
			return false;
		}

			return true;
		}


	/**
	 * 弹出提示信息
	 */
	private void alertMessage(int resId) {
		AlertDialogHelper.showWelvirixFailDialog(PhoneNumberRegisterPwdConfirmActivity.this, resId);
	}

	/**
	 * Scans every row of the "login" table and stops at the first whose name equals mobileNumber:
	 * an equal stored pwd means nothing to do, a different one is overwritten for all rows with
	 * that name, and only when no row matches is a new row inserted.
	 */
	public void SaveLoginInfoToDb() {
		String user = mobileNumber;
		String pw = pwd;
		DBHelper dbHelper=new DBHelper(this, "user_data_db");
		SQLiteDatabase database=dbHelper.getReadableDatabase();
		Cursor cursor=database.query("login", new String[]{"name","pwd"},null,null,null,null,null);
		while(cursor.moveToNext())
		{
			String usertemp=cursor.getString(cursor.getColumnIndex("name"));
			if(usertemp.compareTo(user)==0)
			{
				String pwtemp=cursor.getString(cursor.getColumnIndex("pwd"));
				pwtemp=pwtemp.toString();
				if(pw.compareTo(pwtemp)==0)
				{
					database.close();
					return;
				}
				else
				{
					// A second helper and database handle are opened for the update and closed
					// before returning.
					DBHelper dbHelper_Update = new DBHelper(this, "user_data_db");
					SQLiteDatabase database_Update = dbHelper_Update.getReadableDatabase();
					// 新建一个ContentValues
					ContentValues values_Update = new ContentValues();
					values_Update.put("pwd", pw);
					// 更新数据库
					database_Update.update(
							"login",
							values_Update,
							"name=?",
							new String[] {mobileNumber});//通过这个方法对数据进行更新操作
					database_Update.close();
					return;
				}
			}
		}
		// 关闭数据库
		database.close();

		// Reached only when no row had this name, so a registered number gets at most one inserted
		// row from this method.
		InsertData();
	}

	/**
	 * Inserts one row holding mobileNumber and pwd through a writable database, which is closed
	 * right after.
	 */
	public void InsertData() {

		// 这个是用于记住密码和登录的，每登录一个账号插入一条
		ContentValues values = new ContentValues();
		values.put("name", mobileNumber);
		values.put("pwd", pwd);

		DBHelper dbHelper=new DBHelper(PhoneNumberRegisterPwdConfirmActivity.this, "user_data_db");
		SQLiteDatabase database=dbHelper.getWritableDatabase();
		database.insert("login", null, values);
		database.close();
	}


	TextWatcher pwdTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence chars, int start, int before,
				int count) {

		}
	};
}
