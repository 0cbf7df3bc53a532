/*
 * Signs a user in, either with the typed username and password through CloudController.userLogin
 * or with an OAuth parameter map through login. Both paths store the session and autologin flags
 * with PreferenceUtil. If the signed-in user id differs from the stored lastLoginId, both paths
 * delete all upload and download tasks before opening TabMainActivity. A password login also
 * records the name and password in the local SQLite table "login". onResume refills the fields
 * from the "user_info" preferences, and Back returns to StartUpActivity.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.dialog.WelvirixLoadingDialog;
import com.welvirix.loginsqlite.DBHelper;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.LoginAutoCompleteEdit;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.UserInfo;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.galdetec.download.sqlite.TaskData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
    private static final String TAG = "LoginActivity";
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	private WelvirixLoadingDialog mDialog;
	private boolean isActivityActive;
	private CloudController mCloud;
	private NetDiskController mNetDisk;
	private AlertDialog mAlertDialog;
	/**
	 * Filled from the OAuth response in login. The field starts as a fresh UserInfo, so it is
	 * never null.
	 */
	private UserInfo mLoginInfo = new UserInfo();
	private String oauthApp = "";

	private RelativeLayout rlUsername;
	private RelativeLayout rlPassword;
	private PackageManager pm;
    private ImageView ivLogo;
    private TextView tvForgetpwd;
    private Context mContex;
    private String save_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mCloud = WelvirixApp.getInstance().getCloudController();
        mNetDisk = WelvirixApp.getInstance().getNetdiskController();
        ivLogo = (ImageView)findViewById(R.id.iv_logo);
        rlUsername = (RelativeLayout)findViewById(R.id.rl_username);
        rlPassword = (RelativeLayout)findViewById(R.id.rl_password);
        tvForgetpwd = (TextView)findViewById(R.id.tv_forgetpwd);
		tvForgetpwd.setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
		
		// The username watcher depends on beforeTextChanged setting save_text before onTextChanged
		// reads it.
		getEtUsername().addTextChangedListener(userNameTextWatcher);
		getPassword().addTextChangedListener(userPwdTextWatcher);
		initDialog();
	}

	/**
	 * Each call looks the view up again with findViewById instead of using a cached field.
	 */
	private LoginAutoCompleteEdit getEtUsername() {

		return (LoginAutoCompleteEdit)findViewById(R.id.et_username);

	}

	private EditText getPassword() {

		return (EditText)findViewById(R.id.et_password);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A 1001 result clears both fields. data is read before the try, so such a result is
		// expected to carry an Intent.
		if (resultCode == 1001) {
			System.out.println(data.getStringExtra("mobileNumber"));
			try {
				
				
				getEtUsername().setText("");
				getPassword().setText("");
			} catch (Exception e) {
			}
		}
	}

	public void login(HashMap<String, String> map) {
		showLoadingDialog(R.string.loading);
		// The String map is copied into a new HashMap<String, Object> to match the controller's
		// parameter type. The callback hides the loading dialog shown above before doing anything
		// else.
		mCloud.loginByOAuthForApp(new HashMap<String, Object>(map), new CloudController.OnOauthAppResListner() {

			@Override
			public void onOauthAppRes(int retCode, String UserInfo) {
				hideLoadingDialog();
				try {
					JSONObject json = new JSONObject(UserInfo);
					if (retCode == ErrorCode.SUCCESS) {
						mLoginInfo.loadUserInfo(new UserInfo(json));
						if (mLoginInfo != null) {
							PreferenceUtil.putString("LoginSesion", UserInfo);
							PreferenceUtil.putBoolean("autologin", true);
							PreferenceUtil.putBoolean("thirdpartlogin", true);
							PreferenceUtil.putString("user", mLoginInfo.getUsername());
							PreferenceUtil.putInt("", mLoginInfo.getExpire());
							PreferenceUtil.putString("cert", mLoginInfo.getCertificate());
							// Writes null for pw, so no password from an earlier password login
							// stays stored with this session.
							PreferenceUtil.putString("pw", null);
							String lastLoginId = PreferenceUtil.getString("lastLoginId");
							// Tasks are kept when no lastLoginId is stored or it matches. For
							// example, a stored "42" and a new user id 57 compare "42" with "57",
							// which differ, so clearTask runs.
							if (lastLoginId == null || lastLoginId.equals("" + mLoginInfo.getUserId())) {
							} else {
								// delete task if it is not the same user id
								clearTask();
							}
							startWelcomeActivity();
						}
					} else {
						// A non-success code shows the cloud error dialog. A body that is not
						// valid JSON is only printed, whatever the code.
						AlertDialogHelper.showCloudError(LoginActivity.this, retCode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void initDialog() {
		mDialog = new WelvirixLoadingDialog(this, R.string.loading);
		// The loading dialog can be cancelled with Back but not by touching outside it.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAlertDialog != null) {
			mAlertDialog.cancel();
		}

		// onRestart runs before onResume, so after a restart isActivityActive is set to false and
		// then back to true here.
		isActivityActive = true;
		loadPreferenceInfo();
		// Any loading dialog still showing from an earlier attempt is closed when the screen
		// returns.
		mDialog.dismiss();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		isActivityActive = false;
	}

	private void loadPreferenceInfo() {
		if(null==getEtUsername()){
			return;
		}
		
		// Reads the "user_info" file directly with mode 0 (MODE_PRIVATE) rather than through
		// PreferenceUtil.
		SharedPreferences settings =  getSharedPreferences("user_info",0);
		String strUser = settings.getString("user", ""); 
		// The username is only replaced when it differs. Calling setText fires
		// userNameTextWatcher, so skipping it avoids needless watcher work.
		if(!strUser.equals(getEtUsername().getText().toString())){
			getEtUsername().setText(settings.getString("user", ""));
		}
		getPassword().setText(settings.getString("pw", ""));
		// Setting text on the autocomplete field can open its drop-down, so it is closed again
		// here.
		getEtUsername().dismissDropDown();
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_login) {
			userLogin(false);
		} else if (id == R.id.tv_forgetpwd) {
			Intent reser = new Intent();
			reser.setClass(getActivity(), ForgetPasswordActivity.class);
			reser.putExtra("RESET_PASSWORD_OPERATION", true);
			startActivity(reser);
		}
	}

	private CloudController.OnUserLoginListener userLoginListener = new CloudController.OnUserLoginListener() {

		@Override
		public void onUserLogin(int retCode, String sessionStr) {
			// Re-enables the button that userLogin disabled, and closes the dialog whether or not
			// the login succeeded.
			findViewById(R.id.btn_login).setClickable(true);
			mDialog.dismiss();
			if (retCode == ErrorCode.SUCCESS) {
				String lastLoginId = PreferenceUtil.getString("lastLoginId");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(sessionStr);
					UserInfo userinfo = new UserInfo(jsonObject);
					if (lastLoginId == null || lastLoginId.equals("" + userinfo.getUserId())) {
					} else {
						// delete task if it is not the same user id
						clearTask();
					}
				} catch (JSONException e) {
					// A session string that cannot be parsed only skips the user-id comparison.
					// The session and credentials are still stored below.
					e.printStackTrace();
				}

				PreferenceUtil.putString("LoginSesion", sessionStr);
				PreferenceUtil.putBoolean("autologin", true);
				// These are the cleaned values, because userLogin wrote the trimmed text back into
				// the fields before logging in.
				PreferenceUtil.putString("user", getEtUsername().getText().toString());
				PreferenceUtil.putString("pw", getPassword().getText().toString());
				SaveLoginInfoToDb();//保存用户名到本地数据库
				startWelcomeActivity();
			} else if (retCode == -100000) {
				AlertDialogHelper.showWelvirixFailDialog(LoginActivity.this, R.string.network_error);
			} else {
				AlertDialogHelper.showCloudError(LoginActivity.this, retCode);
			}
		}
	};

	private void alertMessage(int message) {
		AlertDialogHelper.showWelvirixFailDialog(this, message);
	}
	
	/**
	 * Removes carriage returns, line feeds and spaces anywhere in the string, so " ab c\n" becomes
	 * "abc". Tabs are left in place.
	 */
	private String removeCtrlWord(String wrongword) {
		String temp = wrongword;
		temp = temp.replace("\r", "");
		temp = temp.replace("\n", "");
		temp = temp.replace(" ", "");
		return temp;
	}

	public void userLogin(Boolean autoLogin) {
		String username = removeCtrlWord(getEtUsername().getText().toString());
	    String password = removeCtrlWord(getPassword().getText().toString());
	    
		// trim also strips tabs and other characters up to U+0020 at both ends. Line breaks are
		// already gone after removeCtrlWord.
		String tempUserName = username.trim().replace("\r", "").replace("\n", "");
		String tempPwd = password.trim().replace("\r", "").replace("\n", "");
		getEtUsername().setText(tempUserName);
		getPassword().setText(tempPwd);

		// The allowed password length is 6 to 32 characters, inclusive, and the username length is
		// not checked. A 5-character password shows the hint and returns before the button is
		// disabled.
		if (tempPwd.length() < 6 || tempPwd.length() > 32) {
			alertMessage(R.string.password_len_hint);
			return;
		}
		// The button stays unclickable until userLoginListener runs.
		findViewById(R.id.btn_login).setClickable(false);
		// An automatic login shows no dialog, but the listener still calls dismiss on it.
		if (!autoLogin) {
			mDialog.setMessage(getResources().getString(R.string.login));
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
		}
		String random = "android" + "_" + (int) (Math.random() * (1 << 14));
		mCloud.userLogin(tempUserName, tempPwd, userLoginListener);
	}

	/**
	 * Scans every row of "login" and compares names exactly, case-sensitively, through compareTo.
	 * A matching name with the same password changes nothing. A matching name with a different
	 * password gets its pwd updated. When no name matches, a new row is inserted.
	 */
	public void SaveLoginInfoToDb() {
		String u = getEtUsername().getText().toString();
		DBHelper dbHelper = new DBHelper(this, "user_data_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("login", new String[] { "name", "pwd" }, null, null, null, null, null);

		while (c.moveToNext()) {
			String uname = c.getString(c.getColumnIndex("name"));
			if (uname.compareTo(u) == 0) {
				String pwd = c.getString(c.getColumnIndex("pwd"));

				if (getPassword().getText().toString().compareTo(pwd.toString()) == 0) {

					db.close();
					return;
				}
				DBHelper dbHelpers = new DBHelper(LoginActivity.this, "user_data_db");
				SQLiteDatabase dbs = dbHelpers.getReadableDatabase();
				ContentValues values = new ContentValues();
				values.put("pwd", getPassword().getText().toString());
				
				
				dbs.update("login", values, "name=?", new String[] { getEtUsername().getText().toString() });
				dbs.close();
				return;
			}
		}
		db.close();

		InsertData();

	}

	/**
	 * Adds one row holding the current name and password. SaveLoginInfoToDb only calls it after
	 * finding no row with that name, so that path does not create duplicate names.
	 */
	public void InsertData() {
		ContentValues values = new ContentValues();
		values.put("name", getEtUsername().getText().toString());
		values.put("pwd", getPassword().getText().toString());

		String db_name = "user_data_db";
		DBHelper helper = new DBHelper(LoginActivity.this, db_name);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.insert("login", null, values);
		db.close();
	}
	
	
	/**
	 * Reads every stored name into an array and attaches it as the username field's drop-down
	 * suggestions.
	 */
	public void LoadUserInfo1() {	
		List<String> listName = new ArrayList<String>();
		DBHelper dbHelper = new DBHelper(this, "user_data_db");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = db.query("login", new String[] { "name", "pwd" }, null, null, null, null, null);
		while (c.moveToNext()) {
			String strName = c.getString(c.getColumnIndex("name"));
			listName.add(strName);
		}
		db.close();
		String[] name = new String[listName.size()];
		listName.toArray(name);
        ArrayAdapter<String> ada = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,name);
		getEtUsername().setAdapter(ada);
	}
	
	
	private void startWelcomeActivity() {
		// Flags the net-disk file list for a refresh before opening the main tabs. finish removes
		// this screen from the back stack.
		WelvirixApp.getInstance().setNetDiskFileNeedRefresh(true);
		Intent intent = new Intent(LoginActivity.this, TabMainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * delete all upload and download tasks
	 */
	@SuppressWarnings("unchecked")
	private void clearTask() {
		// Both lists are walked from the end. If deleteTask shrinks the same list, the indices
		// still to be visited remain valid.
		List<TaskData> dataList = WelvirixApp.getInstance().getUploadManager().getTaskDatas();
		for(int i= dataList.size()-1;i>=0;i--){
			TaskData taskData = dataList.get(i );
			WelvirixApp.getInstance().getUploadManager().deleteTask(taskData.get_id());
		}
		dataList = WelvirixApp.getInstance().getDownloadManager().getTaskDatas();
		for(int i= dataList.size()-1;i>=0;i--){
			TaskData taskData = dataList.get(i );
			WelvirixApp.getInstance().getDownloadManager().deleteTask(taskData.get_id());
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default Back handling, StartUpActivity is opened and this screen is finished.
		startActivity(new Intent(LoginActivity.this,StartUpActivity.class));
		finish();
	}
	
	
	private TextWatcher userPwdTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	
	private TextWatcher userNameTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Loads the stored session to get the user id and avatar hash for HeadPortraitUtil.
			// Any failure, such as no stored session, is only printed, and the rest of the method
			// still runs.
			UserInfo pInfo = new UserInfo();
			try {

				JSONObject JsonUserInfo = new JSONObject(PreferenceUtil.getString("LoginSesion"));
				pInfo.loadUserInfo(new UserInfo(JsonUserInfo));
				String userid = "" + pInfo.getUserId();
				String hash = pInfo.getAvatarPicHash();
				HeadPortraitUtil.getPublicURL(userid, hash);
			} catch (Exception e) {

				e.printStackTrace();
			}
			// save_text holds the text from before this change, so an edit that leaves the text
			// the same returns early.
			if(save_text.equals(getEtUsername().getText().toString())){
				return;
			}
			
				String user_name = getEtUsername().getText().toString();;
				// The pattern also matches empty runs, but replaceAll("") still removes every
				// whitespace character. For example, "a b" becomes "ab".
				String regex = "\\s*|\t|\r|\n"; 
				Pattern pattern = Pattern.compile(regex);
				Matcher matcher = pattern.matcher(user_name);
				String str_new = matcher.replaceAll("");
				save_text = str_new;
				int sel = getEtUsername().getSelectionStart();
				
				// The cursor keeps its position when it fits inside the stripped text and
				// otherwise moves back one. For "ab c" with the cursor at 4, the stripped "abc"
				// has length 3, so the selection is set to 3.
				if (sel<=str_new.length()) {
					getEtUsername().setSelection(sel);
				}else
					getEtUsername().setSelection(sel-1);
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
			// Records the text before each change for the comparison in onTextChanged.
			save_text = getEtUsername().getText().toString();
		}

			@Override
			public void afterTextChanged(Editable s) {
			}
	};
}
