/*
 * Shows a camera picker: tapping a camera row saves the choice under the LIVE_CAMERA_NEW
 * preference and moves on. For GHOST X, X1 and Compass it opens SelectNetworkActivity with the
 * camera type and the caller's EXTRA_IS_FROM_SYNCFILE flag. For GHOST 4K it opens
 * BlueToothConnectActivity, but only once Bluetooth is on. A second view per camera opens a
 * bundled HTML instruction page in MenuRightCamSettingSetUrlItem, chosen by camera type and by
 * whether the device language is Chinese. The static Bluetooth helpers all use the default adapter
 * and return false when the device has none.
 */
package com.welvirix.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.bar.TitleBar;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;

import java.util.Locale;

public class SelectCameraActivity extends BaseActivity {

	public static String TAG=SelectCameraActivity.class.getSimpleName();
	private ViewGroup rl_title_container;
	private ViewGroup ll_content2;
	private ViewGroup ll_content3;
	private ViewGroup ll_content4;
	private ViewGroup ll_content5;
	private TextView howUpgrade5;
	private TextView howUpgrade2;
	private TextView howUpgrade3;
	private TextView howUpgrade4;
	private TitleBar mTitleBar;
	protected CloudController mCloud=null;
	private ViewGroup ll_x1_bg,ll_compass_bg,ll_4K_bg,ll_X_bg;
	private String intentdata="";
	/**
	 * Title bar callback: index 0 closes the picker with the stay / slide-out-right animation
	 * pair, and other indices do nothing.
	 */
	TitleBar.TitleFunctionRunner runner=new TitleBar.TitleFunctionRunner() {
		
		@Override
		public void clickFunc(View v, int funcIndex) {
			if (funcIndex==0) {
				SelectCameraActivity.this.finish();
				SelectCameraActivity.this.overridePendingTransition(R.anim.stay, R.anim.trans_out_right);
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_camera_new);
		// Asks for Bluetooth as the screen opens, so the adapter may already be on by the time
		// GHOST 4K is tapped.
		openBlueTooth();
		// initView must run after setContentView, because findViewById only finds views once the
		// layout is set. It must also run before initTitleBar, which attaches to the
		// rl_title_container that initView looks up.
		initView();
		initTitleBar();
	}
	private void initView(){
		rl_title_container=(ViewGroup) findViewById(R.id.rl_title_container);
		ll_content5=(ViewGroup) findViewById(R.id.iv_ll_5);
		ll_content2=(ViewGroup) findViewById(R.id.iv_ll_2);
		ll_content3=(ViewGroup) findViewById(R.id.iv_ll_3);
		ll_content4=(ViewGroup) findViewById(R.id.iv_ll_4);
		howUpgrade2=(TextView) findViewById(R.id.tv_how_upgrade2);
		howUpgrade3=(TextView) findViewById(R.id.tv_how_upgrade3);
		howUpgrade4=(TextView) findViewById(R.id.tv_how_upgrade4);
		howUpgrade5=(TextView) findViewById(R.id.tv_how_upgrade5);
		ll_compass_bg=(ViewGroup) findViewById(R.id.ll_compass_bg);
		ll_x1_bg=(ViewGroup) findViewById(R.id.ll_X1_bg);
		ll_4K_bg=(ViewGroup) findViewById(R.id.ll_ghost_4K_bg);
		ll_X_bg=(ViewGroup) findViewById(R.id.ll_ghost_X_bg);
		
		
		// Each camera row below follows the same steps: save the choice, forward the sync-file
		// flag (false when the caller didn't set it), start the next screen, then finish so Back
		// does not return here. overridePendingTransition comes after startActivity and finish so
		// the slide applies to that switch.
		ll_content2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "GHOST X");
				Intent intent=new Intent(getActivity(),SelectNetworkActivity.class);
				intent.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
				intent.putExtra("EXTRA_CAMERA_TYPE", "GHOST X");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			}
		});
		ll_content3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "X1");
				Intent intent=new Intent(getActivity(),SelectNetworkActivity.class);
				intent.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
				intent.putExtra("EXTRA_CAMERA_TYPE", "X1");
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			}
		});
		ll_content4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "Compass");
				Intent intent=new Intent(getActivity(),SelectNetworkActivity.class);
				intent.putExtra("EXTRA_CAMERA_TYPE", "Compass");
				intent.putExtra("EXTRA_IS_FROM_SYNCFILE", getIntent().getBooleanExtra("EXTRA_IS_FROM_SYNCFILE", false));
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
			}
		});
		ll_content5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The choice is saved before the Bluetooth check, so it is stored even when the
				// toast is shown instead.
				PreferenceUtil.putString("LIVE_CAMERA_NEW", "GHOST 4K");
				// the GHOST 4K connects over Bluetooth, so it has to be on first
				openBlueTooth();
				// enable() only starts switching the adapter on, so right after a first request
				// this can still read false and show the toast; a later tap then goes through. No
				// camera type or sync-file flag is passed on this path.
				if(isBluetoothEnabled()){
					Intent intent=new Intent(getActivity(),BlueToothConnectActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.trans_in_right, R.anim.trans_out_left);
				}else{
					Toast.makeText(getActivity(), getResources().getString(R.string.bt_no_open), Toast.LENGTH_LONG).show();
				}
			}
		});
		// These views open the instruction page for each camera without finishing, so Back returns
		// to the picker.
		ll_4K_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("GHOST 4K");
			}
		});
		ll_compass_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("Compass");
			}
		});
		ll_X_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("GHOST X");
			}
		});
		ll_x1_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intentInstruct("X1");
			}
		});
	}
	
	/**
	 * open Bluetooth
	 */
	private void openBlueTooth(){
		// Only asks the adapter to turn on when it is off, and the boolean from turnOnBluetooth is
		// not used.
		if(!isBluetoothEnabled()){
			turnOnBluetooth();
		}
	}
	/**
	 * turn off Bluetooth
	 * @return the execute results
	 */
	public static boolean turnOffBluetooth() {  
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter  
                        .getDefaultAdapter();  
        // getDefaultAdapter returns null on a device without Bluetooth, which is why each helper
        // falls back to false.
        if (bluetoothAdapter != null) { 
        	// disable the default local adapter
            return bluetoothAdapter.disable();  
        }  
		return false;  
   	}  
	/**
	 * turn on Bluetooth
	 * @return the execute results
	 */
	public static boolean turnOnBluetooth() {  
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter  
                        .getDefaultAdapter();  
        if (bluetoothAdapter != null) {  
        	// enable() returns true when the adapter has started turning on, not when it is
        	// already on.
        	return bluetoothAdapter.enable();  
        }  
		return false;  
   	} 
	/**
	 * judge the Bluetooth status is open or not
	 * @return the result
	 */
	public static boolean isBluetoothEnabled() { 
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter  
                        .getDefaultAdapter();  
        if (bluetoothAdapter != null) {  
        	return bluetoothAdapter.isEnabled();
        } 
		return false;  
   	}
	
	/**
	 * Builds the asset URL from the camera type and language. Locale.CHINESE's language code is
	 * compared with the current locale's, so any Chinese locale gets the page without the -en
	 * suffix. For example, type "X1" on an English device yields
	 * camera_upgrade_instruction_x1-en.html. A type matching none of the four names falls back to
	 * the Compass page.
	 */
	public void intentInstruct(String type) {
		Intent intent = new Intent(getActivity(),
				MenuRightCamSettingSetUrlItem.class);
		String url = "";
		if (Locale.CHINESE.getLanguage().equals(
				getActivity().getResources().getConfiguration().locale
						.getLanguage())) {
			url = type.equals("Compass") ? "file:///android_asset/camera_upgrade_instruction-compass.html"
					: type.equals("X1") ? "file:///android_asset/camera_upgrade_instruction_x1.html"
					: type.equals("GHOST 4K") ? "file:///android_asset/camera_upgrade_instruction-ghost4K.html"
					: type.equals("GHOST X") ? "file:///android_asset/camera_upgrade_instruction-ghostX.html"
					: "file:///android_asset/camera_upgrade_instruction-compass.html";
		} else {
			url = type.equals("Compass") ? "file:///android_asset/camera_upgrade_instruction-compass-en.html"
					: type.equals("X1") ? "file:///android_asset/camera_upgrade_instruction_x1-en.html"
					: type.equals("GHOST 4K") ? "file:///android_asset/camera_upgrade_instruction-ghost4K-en.html"
					: type.equals("GHOST X") ? "file:///android_asset/camera_upgrade_instruction-ghostX-en.html"
					: "file:///android_asset/camera_upgrade_instruction-compass-en.html";
		}
		// The viewer screen receives the page as URL, a fixed bgColor of 1 and the instruction
		// string as TITLE.
		intent.putExtra("URL", url);
		intent.putExtra("bgColor", 1);
		intent.putExtra("TITLE", getActivity().getString(R.string.instruction));
		startActivity(intent);

	}
	/**
	 * Sets the title text, left arrow and right text, attaches the bar inside rl_title_container,
	 * then registers runner for its clicks.
	 */
	public void initTitleBar(){
		mTitleBar = new TitleBar(getActivity());

		mTitleBar.setTitle(R.string.select_live_camera,false);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setRightText(R.string.no_comment);
		mTitleBar.attachTitleBar(rl_title_container);
		mTitleBar.setTitleBarRunner(runner);
	}
	
}
