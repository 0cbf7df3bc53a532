/*
 * Runs a sign-up form that checks the username, email and password locally and then makes three
 * chained cloud calls: it checks the email, then the username, then registers. Each later call
 * starts only from the success branch of the one before. The three text watchers keep the field
 * icons and the register button's enabled state in step with the input. A modal progress dialog
 * covers the whole chain and is dismissed on every branch that ends it. After the success dialog
 * is confirmed, the new account details are written to the "user_info" preferences, a background
 * login is started and the screen closes.
 */
package com.welvirix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.ActivityUtil;
import com.welvirix.util.AlertDialogHelper;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.LoginAutoCompleteEdit;
import com.welvirix.view.component.LoginEditText;
import com.welvirix.view.component.PullToFlyLinearLayout;
import com.welvirix.view.component.PullToFlyListener;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.CloudDefine;
import com.midenor.cloud.model.ErrorCode;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RegisterUserActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "RegisterUserActivity";

    private TitleBar mTitleBar;
    private ViewGroup rl_title_container;

    private LoginEditText dt_username, dt_password;
    private LoginAutoCompleteEdit dt_email;
    private Button bt_register;
    private ImageView iv_icon_user,iv_icon_email,iv_icon_pwd, iv_pwd_visiblity;
    private TextView tv_term_of_use;

    private CloudController mCloud;

    /**
     * Tracks which password display mode the visibility toggle will switch away from on the next
     * tap. Each tap flips it.
     */
    private boolean bPwdVisiable = false;
    /**
     * Shared by every step of the registration chain. It is not cancelable, so only the cloud
     * callbacks close it.
     */
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PullToFlyLinearLayout mMainView = (PullToFlyLinearLayout)LayoutInflater.from(RegisterUserActivity.this).
            inflate(R.layout.activity_register_user, null);
   
        setContentView(mMainView);

        initView();
        addTitleBar(R.string.register,rl_title_container);
        
        mCloud = WelvirixApp.getInstance().getCloudController();

        // Writing back the value just read saves the default 0 when no "network" entry existed
        // yet.
        setNetworkMode(getNetworkMode());

        mDialog = new ProgressDialog(this);
        mDialog.setCancelable(false);

        // Runs once before any text is typed, so the button starts disabled while all fields are
        // empty.
        freshRegisterButton();
        
        mMainView.setOnPullToFlyListener(new PullToFlyListener() {
			
			@Override
			public boolean onPullToFlylistener(int action) {
				// Action 1 is the only pull result that closes the screen. Returning true marks it
				// handled, and any other action is passed on with false.
				if(action == 1){
					RegisterUserActivity.this.finish();	
					overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
					return true;
				}
				return false;
			}
		});
    }
    /**
     * Each watcher highlights its field's icon while the field holds text, then re-evaluates the
     * register button after every edit.
     */
    TextWatcher onUserTextChange = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if(s.length()>0){
                iv_icon_user.setSelected(true);
            }else {
                iv_icon_user.setSelected(false);
            }
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        public void afterTextChanged(Editable s) {
            freshRegisterButton();
        }
    };
    
    TextWatcher onEmailTextChange = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if(s.length()>0){
                iv_icon_email.setSelected(true);
            }else{
                iv_icon_email.setSelected(false);
            }
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        public void afterTextChanged(Editable s) {
            freshRegisterButton();
        }
    };
    
    TextWatcher onPwdTextChange = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            if(s.length()>0){
                iv_icon_pwd.setSelected(true);
            }else {
                iv_icon_pwd.setSelected(false);
            }
        }
        
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }
        
        public void afterTextChanged(Editable s) {
            freshRegisterButton();
        }
    };
    
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener(){
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            freshRegisterButton();
        }
    };
    
    
    /**
     * Id 0 is the only id handled here. It closes the screen with the same slide-out animation
     * used everywhere else in this class.
     */
    TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
        @Override
        public void clickFunc(View view, int id) {
            if (id == 0) {
                RegisterUserActivity.this.finish();
                overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
            }
        }
    };
    
    
    private void initView(){
        rl_title_container = (ViewGroup)findViewById(R.id.rl_title_container);
        
        dt_username = (LoginEditText)findViewById(R.id.dt_user_name);
        dt_email = (LoginAutoCompleteEdit)findViewById(R.id.dt_email);
        dt_password = (LoginEditText)findViewById(R.id.dt_password);
        bt_register = (Button)findViewById(R.id.bt_register);
        
        iv_icon_user = (ImageView)findViewById(R.id.iv_icon_user);
        iv_icon_pwd = (ImageView )findViewById(R.id.iv_icon_pwd);
        iv_icon_email = (ImageView)findViewById(R.id.iv_icon_email);
        
        tv_term_of_use = (TextView)findViewById(R.id.tv_drift_terms);
        iv_pwd_visiblity = (ImageView) findViewById(R.id.iv_pwd_visiblity);
        
        ViewGroup rl_title_container = (ViewGroup) findViewById(R.id.rl_title_container);
        
        // The password field starts with the show-returns transformation, so its characters are
        // displayed unmasked.
        dt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        bt_register.setOnClickListener(this);
        tv_term_of_use.setOnClickListener(this);
        iv_pwd_visiblity.setOnClickListener(this);

        dt_email.addTextChangedListener(onEmailTextChange);
        dt_username.addTextChangedListener(onUserTextChange);
        dt_password.addTextChangedListener(onPwdTextChange);
    }



    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_close){
            finish();
            overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
        }else if(v.getId() == R.id.iv_portrait){
        	Intent intent = new Intent(RegisterUserActivity.this,SelectImageOfLocalFileActivity.class);
        }else if(v.getId() == iv_pwd_visiblity.getId()){
            // When the flag is true, the next tap masks the field and shows the hide icon.
            // Otherwise it reveals the text. The flag is flipped after either branch.
            if(bPwdVisiable){
                iv_pwd_visiblity.setImageResource(R.drawable.p_icon_pwd_hide);
                dt_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }else{
                iv_pwd_visiblity.setImageResource(R.drawable.p_icon_pwd_visiable);
                dt_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            bPwdVisiable = !bPwdVisiable;
        }
        
        if(v.getId() == bt_register.getId()){
            String username = dt_username.getText().toString();
            String email = dt_email.getText().toString();
            String password = dt_password.getText().toString();

            // If the encoding name is rejected, byteLength stays 0 and fails the lower bound
            // below, so the user sees the format hint instead of a crash.
            int byteLength = 0;
            try {
                // Java maps "unicode" to UTF-16, which adds a two-byte byte-order mark. A
                // 3-character name gives 2 + 6 = 8 bytes, the minimum, and 19 characters give 40,
                // the maximum.
                byteLength = username.getBytes("unicode").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The username must be 8 to 40 bytes with no spaces. Each failed check shows one hint
            // and returns, so at most one message appears per tap.
            if (byteLength < 8 || byteLength > 40 || username.contains(" ")) {
                alertMessage(R.string.username_format_hint);
                return;
            }

            if(!email.matches(".+@.+\\..+")){
                alertMessage(R.string.email_format_hint);
                return;
            }

            // Password length is counted in chars: 6 to 32 inclusive.
            if(password.length() < 6 || password.length() > 32){
                alertMessage(R.string.password_len_hint);
                return;
            }
            // Starts the chain with the email check. The username check and registration happen
            // only in emailExistLs and userExistLs.
            mCloud.userExist(email, emailExistLs);
            mDialog.setMessage(getResources().getString(R.string.register_new_user));
            mDialog.show();
        }else if(v.getId() == tv_term_of_use.getId()){
            //terms of use
            Uri uri = Uri.parse("http://"+CloudDefine.getWebSiteHost()+getString(R.string.termsofuse_url));
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
    
    
    /**
     * Final step of the chain. It always closes the progress dialog, then shows success only for
     * ErrorCode.SUCCESS and a generic failure for every other code.
     */
    private CloudController.OnUserRegisterListener userRegListener = new CloudController.OnUserRegisterListener() {
        
        @Override
        public void onUserRegister(int result, JSONObject info) {
            mDialog.dismiss();
            if (result == ErrorCode.SUCCESS) {
                registerSuccess();
            } else {
                registerFail();
            }

        }
    };
    
    /**
     * Every validation and server-side rejection message in this screen goes through this one
     * failure dialog.
     */
    private void alertMessage(int id){
        AlertDialogHelper.showWelvirixFailDialog(RegisterUserActivity.this, id);
    }

    /**
     * Runs only after the user confirms the success dialog. It uses the current field contents, so
     * it depends on the fields still holding what was registered.
     */
    private void returnResultValue(){
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Auto-login is turned off here. The background login started below relies on the "user"
        // and "pw" entries saved alongside it.
        sp.edit().putBoolean("autologin", false).commit();
        sp.edit().putString("user", dt_email.getText().toString()).commit();
        sp.edit().putString("pw", dt_password.getText().toString()).commit();

        // Sets a flag that other screens can read to tell that this account has just been created.
        PreferenceUtil.putBoolean("NEWLY_REGISTERED", true);

        ActivityUtil.loginInBackground();

        this.finish();
        overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
    }

    /**
     * The account is recorded and the screen closed only from the confirm button. Until then the
     * user stays on this form.
     */
    private void registerSuccess() {
        AlertDialogHelper.showWelvirixSuccessDialogWithConfirm(RegisterUserActivity.this, R.string.register_user_success, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                returnResultValue();
            }
        });
    }

    private void registerFail() {
        alertMessage(R.string.register_fail);
    }


    private int getNetworkMode(){
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        return sp.getInt("network", 0);
    }

    private void setNetworkMode(int num){
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        sp.edit().putInt("network", num).commit();
    }

    private void popupAreaServerDialog() {
        String item_strings[] = {getResources().getString(R.string.china_server),getResources().getString(R.string.usa_server)};

        // Reset on every call so the preselected row and sele_id agree when the dialog opens.
        sele_id = 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(RegisterUserActivity.this);

        builder.setTitle(R.string.choose_server);
        builder.setSingleChoiceItems(item_strings, sele_id,new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                sele_id = which;
            }
        });

        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
                setNetworkMode(sele_id);
            }
        });

        builder.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){}
        });

        AlertDialog dlog = builder.create();
        dlog.show();
    }

    /**
     * Holds the server row last picked in the dialog until the confirm button saves it.
     */
    int sele_id = 0;
    
    private CloudController.OnUserExistListener emailExistLs = new CloudController.OnUserExistListener() {
        // isExist == 0 means the email is free, so the check moves on to the username. A
        // non-success result closes the progress dialog without any message.
        public void onUserExist(int result, int isExist, int userId) {
            if (result == ErrorCode.SUCCESS) {
                if (isExist == 0) {
                    // Read again from the field at callback time, so edits made while the email
                    // check was running are the ones checked.
                    String username = dt_username.getText().toString();
                    mCloud.userExist(username, userExistLs);

                } else {
                    mDialog.dismiss();
                    alertMessage(R.string.email_exist_hint);
                }
            } else {
                mDialog.dismiss();
            }
        }
    };
    
    private CloudController.OnUserExistListener userExistLs = new CloudController.OnUserExistListener() {
        // Same pattern as the email check. A free username triggers registration with the first
        // argument fixed at 1, a taken one shows its hint, and a failed call only closes the
        // dialog.
        public void onUserExist(int result, int isExist, int userId) {
            if (result == ErrorCode.SUCCESS) {
                if (isExist == 0) {
                    String username = dt_username.getText().toString();
                    String email = dt_email.getText().toString();
                    String password = dt_password.getText().toString();
                    mCloud.userRegister(1, username, email, password, userRegListener);

                } else {
                    mDialog.dismiss();

                    alertMessage(R.string.username_exist_hint);
                }
            } else {
                mDialog.dismiss();
            }
        }
    };
    
    /**
     * The button is enabled only when all three fields are non-empty. Format and length rules are
     * checked later, on click.
     */
    void freshRegisterButton(){
        String username = dt_username.getText().toString();
        String email = dt_email.getText().toString();
        String password = dt_password.getText().toString();

        boolean enabled = true;
        if (username.length() == 0) {
            enabled = false;
        }
        if (email.length() == 0) {
            enabled = false;
        }
        if (password.length() == 0) {
            enabled = false;
        }

        bt_register.setEnabled(enabled);

    }
}
