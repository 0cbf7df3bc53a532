/*
 * Shows a dialog for entering a router SSID and password, either adding a new entry or changing
 * the password of the SavedWifi passed in. Text watchers on both fields copy the text into
 * mRouterSsid and mRouterPassword, show or hide the clear buttons, and re-run
 * freshRegCamButtonStatus, which decides whether Save is enabled. Save rejects non-ASCII SSIDs and
 * asks for confirmation when the password is empty, then sets bClickSave and dismisses. The caller
 * reads the result afterwards through getModifiedWifi. In add mode the expand button opens a
 * WifilistDialog whose chosen network fills the SSID field.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.AlertDialogHelper;
import com.midenor.boss.model.SavedWifi;
import com.midenor.util.StringUtil;

public class ModifyWifiDialog extends Dialog implements View.OnClickListener{

	private EditText dt_ssid_name;
	private EditText dt_pwd_input;
	private ImageView iv_expand_list;
	private ImageView iv_clear_pw;
	private ImageView iv_clear_name;
	private TextView tv_save;
	private TextView tv_cancel;
	private TitleBar mTitleBar;
	private ViewGroup rl_title_container; 
	/**
	 * The entry being edited; null means add mode, which unlocks the SSID field, the network list
	 * and the Save rules below.
	 */
	private SavedWifi mPreWifi;
	
	private String mRouterSsid = null;
	private String mRouterPassword=null;
	
	/**
	 * Set only when Save passes its checks or the empty-password confirmation is accepted, so
	 * Cancel, the back arrow or any other dismissal leaves getModifiedWifi returning null.
	 */
	private boolean bClickSave = false;
	
	private Activity mContext;
	
	public ModifyWifiDialog(Activity context,SavedWifi item) {
		super(context,R.style.shadow_bg_dialog);
		mPreWifi = item;
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_modifywifi);
		initView();
		// The watchers are attached in initView before these setText calls, so they fire here and
		// fill mRouterSsid and mRouterPassword as well.
		if (mPreWifi != null ) {
			dt_ssid_name.setText( mPreWifi.ssid );
			dt_pwd_input.setText( mPreWifi.password );
		}
		// Needed when add mode starts with empty fields and no watcher has fired yet, so Save
		// starts disabled.
		freshRegCamButtonStatus();
	}
	
	private void initView(){
		dt_ssid_name = (EditText)findViewById(R.id.dt_ssid_name);
		dt_pwd_input = (EditText)findViewById(R.id.dt_pwd_input);
		tv_save = (TextView)findViewById(R.id.tv_save);
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		rl_title_container = (ViewGroup)findViewById(R.id.rl_title_container);
		iv_clear_name = (ImageView)findViewById(R.id.iv_clear_name);
		iv_expand_list = (ImageView)findViewById(R.id.iv_expand_list);
		iv_clear_pw = (ImageView)findViewById(R.id.iv_clear_pw);
		// Edit mode locks the SSID, so the list button and the name clear button are hidden.
		if (mPreWifi != null) {
			iv_expand_list.setVisibility(View.GONE);
			dt_ssid_name.setEnabled( false );
			iv_clear_name.setVisibility( View.GONE );
		}
		iv_clear_pw.setVisibility(View.GONE);
		// This runs in both modes and hides the name clear button; in add mode the SSID watcher
		// shows it again once text appears.
		iv_clear_name.setVisibility(View.GONE);
		dt_pwd_input.addTextChangedListener(editPwdListerner);
		dt_ssid_name.addTextChangedListener(editWifiSSidListerner);
		iv_clear_pw.setOnClickListener(this);
		iv_clear_name.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		iv_expand_list.setOnClickListener(this);
		mTitleBar = new TitleBar(getContext());
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		if (mPreWifi == null)
			mTitleBar.setTitle(R.string.add, false);
		else
			mTitleBar.setTitle(R.string.modify_router, false);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);
	}

	/**
	 * Edit mode always enables Save. In add mode an SSID for which StringUtil.isNon holds disables
	 * it; otherwise a non-empty password must be at least 8 chars, e.g. "abc" (3) disables Save,
	 * "abcdefgh" (8) or an empty password enables it.
	 */
	private void freshRegCamButtonStatus()
	{
		if ( mPreWifi != null )
		{
			tv_save.setEnabled(true);
		}
		else
		{
			if ( StringUtil.isNon(mRouterSsid) )
			{
				tv_save.setEnabled(false);
			}
			else
			{
				if ( !StringUtil.isNon(mRouterPassword) )
				{
					if ( mRouterPassword.length()<8 )
					{
						tv_save.setEnabled(false);
					}
					else
					{
						tv_save.setEnabled(true);
					}
				}
				else
				{
					tv_save.setEnabled(true);
				}
			}
		}
	}
	
	/**
	 * Builds a new SavedWifi from the fields as they stand, dropping every double-quote character,
	 * so a typed "My"Net becomes MyNet.
	 */
	public SavedWifi getModifiedWifi(){
		if ( !bClickSave )
			return null;
		SavedWifi wifi= new SavedWifi();
		wifi.ssid = dt_ssid_name.getText().toString().replace("\"", "");
		wifi.password= dt_pwd_input.getText().toString().replace("\"", "");
		return wifi;
	}
	
	TextWatcher editWifiSSidListerner = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			mRouterSsid = s.toString();
			if ( s.length()==0 )
			{
				iv_clear_name.setVisibility(View.GONE);
			}
			else
			{
				// The SSID is locked in edit mode, so its clear button stays hidden there.
				if ( mPreWifi==null )
				{
					iv_clear_name.setVisibility(View.VISIBLE);
				}
			}
			freshRegCamButtonStatus();
		}
	};
	
	TextWatcher editPwdListerner = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}
		
		@Override
		public void afterTextChanged(Editable s)
		{
			mRouterPassword = s.toString();
			if ( mRouterPassword.length()==0 )
			{
				iv_clear_pw.setVisibility(View.GONE);
			}
			else
			{
				iv_clear_pw.setVisibility(View.VISIBLE);
			}
			freshRegCamButtonStatus();
		}
	};
	
	@Override
	public void onClick(View v) {
		int id= v.getId();
		if ( id==R.id.iv_clear_pw)
		{
			dt_pwd_input.setText("");
		}
		else if ( id==R.id.iv_clear_name)
		{
			dt_ssid_name.setText("");
		}
		else if ( id==R.id.tv_save)
		{
			// Only ASCII characters are accepted in the SSID
			String ssid = dt_ssid_name.getText().toString();
			// Any char above 0x7f, e.g. 'é' (0xE9), shows the alert and returns without setting
			// bClickSave, so the dialog stays open.
			for ( int i=0;i<ssid.length();i++ ) {
				char c= ssid.charAt(i);
				if ( c>0x7f ) {
					AlertDialogHelper.showAlertDialog(mContext, R.string.title_hint, R.string.only_support_english_set, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					return;
				}
			}
			// An empty password needs the user to confirm; only the confirm callback sets
			// bClickSave and dismisses.
			if ( StringUtil.isNon(dt_pwd_input.getText().toString()) )
			{
				AlertDialogHelper.showConfirmDialog(mContext, R.string.title_hint,R.string.sure_the_router_has_no_password,new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						bClickSave=true;
						dismiss();
					}
				});
				return;
			}
			bClickSave=true;
			dismiss();
		}
		else if ( id ==R.id.tv_cancel )
		{
			dismiss();
		}
		else if ( id == R.id.iv_expand_list)
		{
			if ( mPreWifi!=null )
			{
				return;
			}
			final WifilistDialog wifiDialog = new WifilistDialog(getContext(), 4, R.string.wifi_router); 
			wifiDialog.getWindow().setWindowAnimations(R.style.CustomDialog);
			wifiDialog.show();
			// The selection is read when the list dialog closes; a null result leaves the SSID
			// field unchanged.
			wifiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ScanResult result = wifiDialog.getSelectedWifi();
					if (result != null)
					{
						String ssid = result.SSID;
						// The quotes are removed because setText fires the SSID watcher, which
						// stores this text as mRouterSsid.
						ssid = ssid.replace("\"", "");
						dt_ssid_name.setText(ssid);
					}
					freshRegCamButtonStatus();
				}
			});
		}
	}
	
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		
		@Override
		public void clickFunc(View v, int region) {
			// TITLE_LEFT is the left arrow set above, which closes the dialog like Cancel.
			if (region == TitleBar.TITLE_LEFT) {
				dismiss();
			}
		}
	};
}
