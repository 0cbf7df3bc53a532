/*
 * Shows a list of scanned Wi-Fi networks in a dialog and records the network the user taps.
 * onCreate inflates the layout, builds the title bar and list bar, and starts list updates. show()
 * starts a loop that adds zero to three dots to the title each second. Picking an item, tapping
 * the title's left region or tapping the content view dismisses the dialog, which also stops list
 * updates. Callers read getSelectedWifi() afterwards; it stays null if nothing was picked.
 */
package com.welvirix.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalveren.lib.R;
import com.welvirix.adapter.ScanWifiListAdapter;
import com.welvirix.bar.ScanWifiListBar;
import com.welvirix.bar.TitleBar;

public class WifilistDialog extends AlertDialog {
	private static final int REFRESH_DOT_INTENAL = 1000;
	public final static String TAG = "WifilistDialog";

	private View mContentView;
	private ScanWifiListBar mListBar;
	private TitleBar mTitleBar;
	private ScanResult selectedWifi = null;
	
	private int dotCnt = 0;
	
	private int mWifiType,mTitleId;
	
	public WifilistDialog(Context context,int wifiType,int titleId) {
		super(context);
		mWifiType = wifiType;
		mTitleId = titleId;
	}
	
	/**
	 * Reposts itself only while the dialog is showing, so the loop stops on its own after
	 * dismissal.
	 */
	Runnable runDot = new Runnable() {
		@Override
		public void run() {
			if(isShowing()){
				titleDotLoading();
				mContentView.postDelayed(runDot, REFRESH_DOT_INTENAL);
			}			
		}
	};
	
	private void titleDotLoading(){
		String s = "";
		// Cycles 1, 2, 3, 0: from 3, the increment gives 4 and 4 % 4 = 0, so the title shows no
		// dots.
		dotCnt = ++dotCnt%4;
		switch(dotCnt){	
    	case 0:
    		s = "";
    		break;
    	case 1:
    		s = ".";
    		break;
    	case 2:
    		s = "..";
    		break;
    	case 3:
    		s = "...";
    		break;
		}
		mTitleBar.setTitle(getContext().getResources().getString(mTitleId)+s, false);
	}
	
	TitleBar.TitleFunctionRunner runner = new TitleBar.TitleFunctionRunner() {
		@Override
		public void clickFunc(View v, int region) {
			// Only the left region closes the dialog; other title bar regions are ignored.
			if (region == TitleBar.TITLE_LEFT){
				dismiss();
			}		
		}
	};
	
	public ScanResult getSelectedWifi() {
		return selectedWifi;
	}
	@Override
	public void show() {
		super.show();
		// Relies on onCreate having set mContentView; the first dot appears one second after
		// showing.
		mContentView.postDelayed(runDot, REFRESH_DOT_INTENAL);
	}
	void initView(View view) {
		ViewGroup titleContainer = (ViewGroup) view.findViewById(R.id.rl_title_container);
		ViewGroup wifilistContainer = (ViewGroup) view.findViewById(R.id.rl_wifilist_container);

		mTitleBar = new TitleBar(getContext());
		mTitleBar.attachTitleBar(titleContainer);
		mTitleBar.setLeftIconRes(R.drawable.p_arrow_left);
		mTitleBar.setTitle(mTitleId, false);
		mTitleBar.setRightIconRes(R.color.trans0);
		mTitleBar.setTitleBarRunner(runner);

		mListBar = new ScanWifiListBar(getContext(),mWifiType);
		wifilistContainer.addView(mListBar.getContentView());
		mListBar.setOnFuncClickListener(new ScanWifiListAdapter.OnFuncClickListener() {
			@Override
			public void onClickItem(View view, ScanResult wifi) {
				// Stored before dismiss() so the selection can be read once the dialog closes.
				selectedWifi = wifi;
				dismiss();
			}
		});
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// mListBar is created in onCreate, so this needs onCreate to have run first.
		mListBar.stopUpdateWifiList();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.mContentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_wifilist, null);
		setContentView(mContentView);

		initView(mContentView);
		// Data is initialised before periodic list updates start.
		mListBar.initData();
		mListBar.startUpdateWifiList();
		mContentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
