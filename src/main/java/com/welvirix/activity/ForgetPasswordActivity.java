/*
 * Runs a two-step password flow inside one activity, either resetting a forgotten password by SMS
 * code or changing a known one. The activity picks the first step from an intent extra and hosts
 * it in ll_frg_container. In the reset flow, FirstFragment checks the phone number, asks the
 * server whether it exists, requests an SMS code and runs a resend countdown, then swaps itself
 * for SecondFragment. In the change flow, the activity opens SecondFragment directly. The nested
 * fragments are static, so the phone, code, password, mode and loading dialog pass between steps
 * through static fields of the outer class.
 */
package com.welvirix.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.LoginUtil;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.mncloud.android.common.MD5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Length of the resend countdown in seconds; the label first shows 58s because the first tick
	 * decrements before drawing.
	 */
	private static final int TIME_LENGTH = 59;
	/**
	 * Set in onCreate; addFragment and both alertMessage overloads read it, so it must be assigned
	 * before any fragment step runs.
	 */
	static ForgetPasswordActivity activity;
	static FragmentManager mFragmentManager;
	private static View mContentView;
	/**
	 * Written by FirstFragment on confirm as the trimmed phone number; read by the reset call in
	 * SecondFragment and by the login database helpers.
	 */
	static String mMobile = "";
	static String mUserId = "";
	static String mPwd;
	static String userName;
	static boolean isEmail;
	/**
	 * The SMS code typed in step one; it is not checked locally and is only sent with the reset
	 * request in step two.
	 */
	static String mAuthCode;
	/**
	 * True selects the SMS reset flow starting at FirstFragment; false selects the change flow
	 * starting at SecondFragment with the old-password row shown.
	 */
	public static boolean bResetPwd = false;//重置 || 修改密码
	static boolean bPwdVisiable = false;
	private static WelvirixLoadingDialog mDialog;
	static String mStep2_VerifyCode = "";
	static String mStep2_content = "";
	// seconds left before the verification code can be requested again
	private static int timeLen = TIME_LENGTH;

	Fragment currentFragment;
	ViewGroup f_container;
	private ViewGroup rl_title_container;
	String mStep3_PWD = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = LayoutInflater.from(this).inflate(R.layout.activity_forget_password, null);
		setContentView(mContentView);
		f_container = (ViewGroup) findViewById(R.id.ll_frg_container);

		// Must run before the fragment is committed, because fragment callbacks show alerts
		// through this static reference.
		activity = (ForgetPasswordActivity) getActivity();
		mFragmentManager = this.getSupportFragmentManager();
		rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
		mDialog = new WelvirixLoadingDialog(ForgetPasswordActivity.this, R.string.loading);

		// A missing extra defaults to false, which opens the change-password flow.
		bResetPwd = getIntent().getBooleanExtra("RESET_PASSWORD_OPERATION", false);
		if (bResetPwd) {
			addTitleBar(R.string.get_your_pwd_back, rl_title_container);
			currentFragment = new FirstFragment();
		} else {
			addTitleBar(R.string.modi_pwd, rl_title_container);
			currentFragment = new SecondFragment();
		}
		mFragmentManager = this.getSupportFragmentManager();
		// The container is empty at creation, so the first step is added; later steps go through
		// addFragment, which replaces it.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.add(R.id.ll_frg_container, currentFragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.bt_next) {

		}
	}

	/**
	 * Replaces whatever step fills the container with fragment, sliding it in from the right. It
	 * falls back to the stored activity's manager when mFragmentManager is null.
	 */
	private static void addFragment(Fragment fragment, int titleType, int type) {
		if (mFragmentManager == null) {
			mFragmentManager = activity.getSupportFragmentManager();
		}

		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.trans_in_right, R.anim.alpha0, R.anim.trans_in_left, R.anim.alpha0);
		transaction.replace(R.id.ll_frg_container, fragment);
		transaction.commit();
	}

	public static class FirstFragment extends Fragment implements View.OnClickListener {
		TextView tvLine1;
		RelativeLayout rlUsername;
		TextView tvUsername;
		RelativeLayout rlAuthcode;
		TextView tvAuthcode;
		TextView tvSendauth;

		int loc = 1;
		/**
		 * Country code passed with the SMS request; with loc at 1 it is reset to "86" before every
		 * send.
		 */
		String NO = "86";

		/**
		 * Resend countdown: each tick decrements timeLen, shows for example "58s" plus the label
		 * text, and reposts itself one second later. After 59 ticks timeLen reaches 0, the button
		 * is re-enabled, the pending post is removed and timeLen goes back to 59.
		 */
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Once the fragment is detached the tick stops reposting and resets the shared
				// counter, so a later FirstFragment starts from 59.
				if (FirstFragment.this.getActivity() == null) {
					timeLen = TIME_LENGTH;
					return;
				}
				timeLen--;
				tvSendauth.setClickable(false);
				tvSendauth.setEnabled(false);
				tvSendauth.setText(timeLen + "s" + FirstFragment.this.getActivity().getResources().getString(R.string.second_to)
						+ FirstFragment.this.getActivity().getString(R.string.get_verificationcode));
				// Posted before the zero check so that removeCallbacks below cancels this very
				// post on the last tick.
				tvSendauth.postDelayed(runnable, 1000);
				if (timeLen <= 0) {
					tvSendauth.setClickable(true);
					tvSendauth.setEnabled(true);
					tvSendauth.setText("" + FirstFragment.this.getActivity().getString(R.string.get_verificationcode));
					tvSendauth.removeCallbacks(runnable);
					timeLen = TIME_LENGTH;
				}
			}
		};
		/**
		 * Result of userPhoneExist, started from onClick: it dismisses the loading dialog that
		 * onClick showed. The SMS is sent only when the request succeeded and existStatus is 1,
		 * and the countdown starts only after the SMS request reports success.
		 */
		private CloudController.OnUserExistListener phoneExistLs = new CloudController.OnUserExistListener() {
			@Override
			public void onUserExist(int status, int existStatus, int userId) {
				mDialog.dismiss();
				if (status == ErrorCode.SUCCESS) {
					if (existStatus == 1) {
						if (loc == 1) {
							NO = "86";
						}
						WelvirixApp.getInstance().getNetdiskController()
								.sendMobVerifyCodeSMS(getEtUsername().getText().toString(), NO,
										new NetDiskController.OnGetVerificationCodeResListener() {
											@Override
											public void onCodeRes(String codeId, int status) {
												if (status == ErrorCode.SUCCESS) {
													tvSendauth.postDelayed(runnable, 1000);
													AlertDialogHelper.showWelvirixHintDialog(FirstFragment.this.getActivity(),
															getString(R.string.get_pwd_back_has_been_sent));
												} else {
													alertMessage(R.string.get_auth_fail);
												}
											}
										});
					} else {
						alertMessage(R.string.phone_not_exist_hint);
					}
				} else {
					alertMessage(R.string.get_auth_fail);
				}
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_forget_password_step1, container, false);
			tvLine1 = (TextView) view.findViewById(R.id.tv_line1);
			rlUsername = (RelativeLayout) view.findViewById(R.id.rl_username);
			tvUsername = (TextView) view.findViewById(R.id.tv_username);
			rlAuthcode = (RelativeLayout) view.findViewById(R.id.rl_authcode);
			tvAuthcode = (TextView) view.findViewById(R.id.tv_authcode);
			tvSendauth = (TextView) view.findViewById(R.id.tv_sendauth);
			tvSendauth.setOnClickListener(this);
			view.findViewById(R.id.btn_confirm).setOnClickListener(this);

			return view;
		}

		/**
		 * Looked up on every call through getView, so these work only while the fragment's view
		 * exists.
		 */
		private EditText getEtUsername() {
			return (EditText) getView().findViewById(R.id.et_username);
		}

		private EditText getEtAuthcode() {
			return (EditText) getView().findViewById(R.id.et_authcode);
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Send-code checks run in order: empty field, then the 11-digit pattern in
			// verifyPhone, and only then the server existence query.
			if (id == R.id.tv_sendauth) {
				if (getEtUsername().getText().toString().equals("")) {
					alertMessage(R.string.input_phone_number);
				} else if (!verifyPhone(getEtUsername().getText().toString())) {
					alertMessage(R.string.invalid_phone);
				} else {
					mDialog.show();
					WelvirixApp.getInstance().getCloudController()
							.userPhoneExist(getEtUsername().getText().toString().trim(), phoneExistLs);
				}
			} else if (id == R.id.btn_confirm) {
				// Any non-empty code is accepted here. Confirming stops the countdown and resets
				// it, so the send button is usable again if this step is shown later.
				mAuthCode = getEtAuthcode().getText().toString();
				if (!mAuthCode.equals("")) {
					tvSendauth.setClickable(true);
					tvSendauth.setEnabled(true);
					tvSendauth.setText("" + this.getActivity().getString(R.string.get_verificationcode));
					tvSendauth.removeCallbacks(runnable);
					timeLen = TIME_LENGTH;
					mMobile = getEtUsername().getText().toString().trim();
					ForgetPasswordActivity.addFragment(new SecondFragment(), R.string.get_your_pwd_back, 2);
				} else {
					alertMessage(R.string.invalid_autocode);
				}
			}
		}
	}

	/**
	 * Shared second step for both flows. In the reset flow it hides the old-password row, and the
	 * old-password field is then read but not sent.
	 */
	public static class SecondFragment extends Fragment implements View.OnClickListener {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_forget_password_step2, container, false);
			tvLine1 = (TextView) view.findViewById(R.id.tv_line1);
			rlOldPwd = (RelativeLayout) view.findViewById(R.id.rl_old_pwd);
			tvOldPwd = (TextView) view.findViewById(R.id.tv_old_pwd);
			rlOldPwdSeperate = (RelativeLayout) view.findViewById(R.id.rl_old_pwd_seperate);
			rlNewPwd = (RelativeLayout) view.findViewById(R.id.rl_new_pwd);
			tvNewPwd = (TextView) view.findViewById(R.id.tv_new_pwd);
			rlConfirmPwd = (RelativeLayout) view.findViewById(R.id.rl_confirm_pwd);
			tvLine2 = (TextView) view.findViewById(R.id.tv_line2);
			tvConfirmPwd = (TextView) view.findViewById(R.id.tv_confirm_pwd);
			tvPwdHint = (TextView) view.findViewById(R.id.tv_pwd_hint);
			view.findViewById(R.id.btn_confirm2).setOnClickListener(this);
			if (bResetPwd) {
				rlOldPwd.setVisibility(View.GONE);
			}
			return view;
		}

		TextView tvLine1;
		RelativeLayout rlOldPwd;
		TextView tvOldPwd;
		RelativeLayout rlOldPwdSeperate;
		RelativeLayout rlNewPwd;
		TextView tvNewPwd;
		RelativeLayout rlConfirmPwd;
		TextView tvLine2;
		TextView tvConfirmPwd;
		TextView tvPwdHint;
		TextView tv_GetCode;
		Runnable runnable;

		private EditText getEtOldPwd() {
			return (EditText) getView().findViewById(R.id.et_old_pwd);
		}

		private EditText getEtNewPwd() {
			return (EditText) getView().findViewById(R.id.et_new_pwd);
		}

		private EditText getEtConfirmPwd() {
			return (EditText) getView().findViewById(R.id.et_confirm_pwd);
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_confirm2) {
				String oldPwd = getEtOldPwd().getText().toString();
				String newPwd = getEtNewPwd().getText().toString();
				String confirmPwd = getEtConfirmPwd().getText().toString();

				// Length is checked before the pattern so the user gets the length hint; for
				// example "abc12", with 5 characters, stops here.
				if (newPwd.length() < 6 || newPwd.length() > 32) {
					alertMessage(R.string.password_len_hint);
					return;
				}
				if (!newPwd.equals(confirmPwd)) {
					alertMessage(R.string.password_not_same);
					return;
				}
				// password must mix digits and letters
				Pattern p = Pattern.compile("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,32}$");
				// The two lookaheads reject strings made only of digits or only of letters, and
				// the character class allows only ASCII letters and digits. So "abc123" passes,
				// while "123456", "abcdef" and "abc_123" fail. confirmPwd equals newPwd at this
				// point.
				Matcher m = p.matcher(confirmPwd);
					if (m.matches()) {
					} else {
						alertMessage(R.string.pwd_hint);
						return;
					}
				
				// Kept in a static field so the asynchronous callback below can save the same
				// value.
				mPwd = newPwd;
				if (bResetPwd) {
					// The reset request carries the phone number from step one, the fixed code
					// "86", the SMS code and the new password as typed. On success the password is
					// stored under the "pw" preference and the activity closes after the user
					// confirms.
					WelvirixApp.getInstance().getNetdiskController().resetPasswordByMobSMS(mMobile, "86", mAuthCode, mPwd,
							new NetDiskController.quickMobilePhoneRegisterListener() {
								
								@Override
								public void onRegisterRes(int status, String userId, String username) {
									mDialog.dismiss();
									if (status == ErrorCode.SUCCESS) {
										PreferenceUtil.putString("pw", mPwd);
										AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(getActivity(),
												R.string.pwd_reset_successfully, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												getActivity().finish();
											}
										});

									} else {
										AlertDialogHelper.showCloudError(getActivity(), status);
									}
								}
							});
				} else {
					// The change request sends both passwords through MD5.Encode16 first. Any
					// non-success status shows the same pwd_error message.
					WelvirixApp.getInstance().getCloudController().ModifyUserPwd(MD5.Encode16(oldPwd), MD5.Encode16(newPwd),
							new CloudController.OnUserModiPwdListener() {
								@Override
								public void onUserModiPwd(int status) {
									if (status == ErrorCode.SUCCESS) {
										AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(getActivity(), R.string.pwd_modify_successfully, new DialogInterface.OnClickListener() {
											
											@Override
											public void onClick(DialogInterface dialogInterface, int i) {
												System.out.println("Platform");
												// After a change, auto-login is turned off and the
												// current user id is saved as lastLoginId. The login
												// screen then opens in a cleared task and
												// action_logout is broadcast, so the user must sign
												// in with the new password.
												PreferenceUtil.putBoolean("autologin", false);
												PreferenceUtil.putString("lastLoginId", WelvirixApp.getInstance().getCloudController().getLoginInfo()
														.getUserId()+"");
												LoginUtil.loadLoginSession();
												getActivity().finish();
												getActivity().overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
												Intent intent = new Intent(getActivity(), LoginActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
												getActivity().startActivity(intent);
												getActivity().sendBroadcast(new Intent("action_logout"));
											}
										});
									} else {
										alertMessage(R.string.pwd_error);
									}
								}
							});
				}
			}

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

	}

	/**
	 * Accepts exactly 11 digits starting with 1, for example "12345678901". It rejects
	 * "2345678901", which is both too short and has the wrong first digit.
	 */
	private static boolean verifyPhone(String phone) {
		String regExp = "1[0-9]{10}";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phone);
		return m.matches();
	}

	private static boolean isEmail(String strEmail) {
		String strPattern = ".+@.+\\..+";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * Static so the static fragments can call it; the dialog is attached to the stored activity,
	 * not to the calling fragment.
	 */
	private static void alertMessage(int arg) {
		AlertDialogHelper.showWelvirixFailDialog(activity, arg);
	}

	private static void alertMessage(String arg) {
		AlertDialogHelper.showWelvirixFailDialog(activity, arg);
	}

	/**
	 * On success it stores the session, enables auto-login, saves the user and password in
	 * preferences and the login table, and broadcasts action_finish_all_activity before opening
	 * WelcomeActivity. On failure it shows the status code after the error text.
	 */
	private void autoLogin(String user, String pwd) {
		WelvirixApp.getInstance().getCloudController().userLogin(user, pwd, new CloudController.OnUserLoginListener() {
			@Override
			public void onUserLogin(int status, String loginSession) {
				if (status == ErrorCode.SUCCESS) {
					PreferenceUtil.putString("LoginSesion", loginSession);
					PreferenceUtil.putBoolean("autologin", true);
					PreferenceUtil.putString("user", user);
					PreferenceUtil.putString("pw", pwd);
					SaveLoginInfoToDb();
					sendBroadcast(new Intent("action_finish_all_activity"));
					Intent i = new Intent(ForgetPasswordActivity.this, WelcomeActivity.class);
					startActivity(i);
					finish();
				} else {
					alertMessage(getResources().getString(R.string.err) + ":" + status);
				}
			}
		});
	}

	/**
	 * Both values are trimmed before comparing, so "  abc123 " and "abc123" count as equal.
	 * Equality is checked before length, and each check shows its own alert and returns false.
	 */
	private static boolean checkPwd(String p1, String p2) {
		p1 = p1.trim();
		p2 = p2.trim();
		if (!p1.equals(p2)) {
			alertMessage(R.string.password_not_same);
			return false;
		} else if (p1.trim().length() < 6 || p2.trim().length() > 32 || p1.length() < 6 || p2.length() > 32) {
			alertMessage(R.string.password_len_hint);
			return false;
		}

		return true;
	}

	/**
	 * Scans the login table for the row whose name equals mMobile. If the stored pwd already
	 * equals mPwd nothing changes, if it differs only pwd is updated, and if no row matches a new
	 * row is inserted.
	 */
	public void SaveLoginInfoToDb() {
		String name = mMobile;
		DBHelper helper = new DBHelper(getActivity(), "user_data_db");
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query("login", new String[] { "name", "pwd" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			if (cursor.getString(cursor.getColumnIndex("name")).compareTo(name) == 0) {
				String str = mPwd;
				if (str.compareTo(cursor.getString(cursor.getColumnIndex("pwd")).toString()) == 0) {
					db.close();
					return;
				}
				DBHelper dbhlper = new DBHelper(getActivity(), "user_data_db");
				SQLiteDatabase udb = dbhlper.getReadableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("pwd", str);
				udb.update("login", cv, "name=?", new String[] { mMobile });
				udb.close();
				return;
			}
		}
		db.close();
		InsertData();
	}

	/**
	 * Adds one login row from the static mMobile and mPwd.
	 */
	public void InsertData() {
		ContentValues cv = new ContentValues();
		cv.put("name", mMobile);
		cv.put("pwd", mPwd);
		DBHelper helper = new DBHelper(getActivity(), "user_data_db");
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("login", null, cv);
		db.close();
	}
}
