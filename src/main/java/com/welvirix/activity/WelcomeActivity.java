/*
 * Shows the welcome screen and, after a one second delay, hands control either to TabMainActivity
 * or to StartUpActivity, depending on whether the app reports a logged-in user. When a link
 * launches the screen, the link's host becomes a post id that is passed on to the main screen.
 * While the delay runs, it may show a cached promotional picture that the user can tap to open in
 * WebPageActivity instead. It also fetches post categories and stores them in preferences. The
 * shared isFinish flag stops the delayed tasks once the screen has already left through the
 * picture tap.
 */
package com.welvirix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalveren.lib.R;
import com.welvirix.app.WelvirixApp;
import com.welvirix.upgrade.UpdateCheckerNew;
import com.welvirix.util.PreferenceUtil;
import com.midenor.cloud.ctrl.CloudController;
import com.midenor.cloud.model.ErrorCode;
import com.midenor.cloud.model.PhotoItem;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Tag;
import com.midenor.util.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import com.welvirix.uihelper.HandlerInWeakRef;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

public class WelcomeActivity extends Activity implements HandlerInWeakRef.HandleMessageListener {
	
	private static final String TAG = "WelcomeActivity";
	private View mContentView;
	private CloudController mCloud;
	private NetDiskController mNetdiskCtrl;
	private String mPostId = null;
	private ImageView iv_background;
	private LinearLayout ll_progressbar;
	private ProgressBar progressbar;
	private static final int MSG_SHOW_LOADING = 1;
	private final MyHandler mHandler = new MyHandler(this);
	/**
	 * Set to true once the user taps the promotional image and this screen finishes; both delayed
	 * tasks check it and return early instead of starting another screen.
	 */
	boolean isFinish=false;
	private long beginTime = System.currentTimeMillis();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContentView = LayoutInflater.from(this).inflate(R.layout.activity_welcome, null);
		setContentView(mContentView);
        iv_background = (ImageView) this.findViewById(R.id.iv_background);
		mCloud = WelvirixApp.getInstance().getCloudController();
		mNetdiskCtrl = WelvirixApp.getInstance().getNetdiskController();
		Intent it = getIntent();
		if(it!=null){
			Uri uri=it.getData();
			if(uri!=null){
				// Keeps the launch link's host as the post id that goes to TabMainActivity; for
				// example, a URI whose host is 123 gives EXTRA_POST_ID "123". A launch without
				// data leaves it null.
				mPostId = uri.getHost();
				// The broadcast with action action_finish_all_activity goes out before any
				// navigation starts, so receivers registered for that action hear of the link
				// launch first.
				sendBroadcast(new Intent("action_finish_all_activity"));
			}
		}
		// The flag defaults to true, so this block stores the two default camera passwords and
		// then clears the flag; later launches skip it and never overwrite those keys again.
		if(PreferenceUtil.getBoolean("TYPE_SET_CAM_DEFAULT_PASSWORD", true)){
			PreferenceUtil.putString("TYPE_COMPASS_DEFAULT_PASSWORD", "1234567890");
			PreferenceUtil.putString("TYPE_X1_DEFAULT_PASSWORD", "foreamx1");
			PreferenceUtil.putBoolean("TYPE_SET_CAM_DEFAULT_PASSWORD", false);
		}
		
		// Both tasks are posted with the same 1000 ms delay on the view's UI queue, so this one,
		// posted first, sets the background before the second one decides where to navigate.
		mContentView.postDelayed(new Runnable() {
            public void run() {
            	if(isFinish){
            		return ;
            	}
                setBackGround();
            }
        }, 1000);
        
        mContentView.postDelayed(new Runnable() {
            public void run() {
            	if(isFinish){
            		return ;
            	}
            	
            	// Either branch finishes this screen, so only one of the two targets is ever
            	// started from here.
            	if(WelvirixApp.getInstance().isLogin()){
            		startMainActivity();
            	}else{
            		startLoginRegister();
            	}
            }
        }, 1000);
	    
		// The category request runs alongside the delayed navigation; its callback only writes
		// preferences, so it still does its work if this screen has already finished when the
		// reply arrives.
		initGetTagData();
    }

	
	/**
	 * Stores each category under keys that carry its list position: position i writes
	 * TAGDATAITEM_CH+i, TAGDATAITEM_EN+i and TAGID2+i, so the first tag fills TAGDATAITEM_CH0,
	 * TAGDATAITEM_EN0 and TAGID20. Keys for positions at or past the new list's size keep their
	 * old values.
	 */
	private void initGetTagData(){
		mNetdiskCtrl.findPostCategoryList(new NetDiskController.OnFindPostCategoryListener() {
			@Override
			public void onFindPostCategory(int code, List<Tag> list) {
				for(int i=0;i<list.size();i++){
					PreferenceUtil.putString("TAGDATAITEM_CH"+i, list.get(i).getI18nName().getCH());
					PreferenceUtil.putString("TAGDATAITEM_EN"+i, list.get(i).getI18nName().getEN());
					PreferenceUtil.putInt("TAGID2"+i, -1);
					PreferenceUtil.putInt("TAGID2"+i, list.get(i).getId());
				}
			}
		});
	}
	
	/**
	 * Shows the cached promotional item only when UpdateCheckerNew has one and its cache file
	 * exists, and only when the item's current type is PhotoItem.type_picture. Tapping the image
	 * opens WebPageActivity on the item's URL, sets isFinish and finishes this screen.
	 */
	private void setBackGround(){
		final PhotoItem.Item item = UpdateCheckerNew.getPhotoItem();
		if (item==null || !item.getCacheFile(this).exists()) {
			return ;
		}
		final File file = item.getCacheFile(this);
		if(item.getCurrent().equals(PhotoItem.type_picture)){
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			
			iv_background.setImageBitmap(bitmap);
			iv_background.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it=new Intent(WelcomeActivity.this,WebPageActivity.class);
					Log.e(TAG, "url:"+item.getUrl());
					it.putExtra("EXTRA_URL", item.getUrl());
					startActivity(it);
					isFinish=true;
					finish();
				}
			});
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On every resume, the launching intent gets the welcome background drawable as
		// background_res_id, and the resume is reported to Umeng analytics.
		getIntent().putExtra("background_res_id", R.drawable.p_welcome_bg);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void loginToServer(){
		final String acc = PreferenceUtil.getString("user");
		final String pw = PreferenceUtil.getString("pw");
		
		final String cert = PreferenceUtil.getString("cert");
		final int certType = PreferenceUtil.getInt("",0);
		boolean autologin = PreferenceUtil.getBoolean("autologin", false);
		if(autologin){
			//cloud login
			if(!TextUtils.isEmpty(pw)){
				mCloud.userLogin(acc, pw, new CloudController.OnUserLoginListener() {
					@Override
					public void onUserLogin(int code, String session) {
						if(code==ErrorCode.SUCCESS){
							PreferenceUtil.putString("LoginSesion", session);
							if(1 == NetworkUtil.getCurrentNetworkType(WelcomeActivity.this)){
								PreferenceUtil.putString("lastWifiInLogin", NetworkUtil.getCurrentWifiSSID(WelcomeActivity.this));
							}
							startupOnlineHome();
							return;
						}else if(code == -10000010){
							Toast.makeText(WelcomeActivity.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
							PreferenceUtil.putBoolean("autologin", false);
						}else if(code== -10000019){
							Toast.makeText(WelcomeActivity.this, R.string.email_not_register, Toast.LENGTH_SHORT).show();
							PreferenceUtil.putBoolean("autologin", false);
						}else if(code == -10000012){
							Toast.makeText(WelcomeActivity.this, R.string.user_not_register, Toast.LENGTH_SHORT).show();
							
							PreferenceUtil.putBoolean("autologin", false);
						}
						startupLoginRegister();
						return;
					}
				});
			}else{
				mCloud.thirdPartyCerLogin(acc, cert, certType,new CloudController.OnThirdPartyCerLoginResListner() {
					@Override
					public void onThirdPartyCerLoginRes(int code, String session) {
						if(code==ErrorCode.SUCCESS){
							PreferenceUtil.putString("LoginSesion", session);
							if(1 == NetworkUtil.getCurrentNetworkType(WelcomeActivity.this)){
								PreferenceUtil.putString("lastWifiInLogin", NetworkUtil.getCurrentWifiSSID(WelcomeActivity.this));
							}
							startupOnlineHome();
							return;
						}else if(code == -10000010){
							Toast.makeText(WelcomeActivity.this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
							PreferenceUtil.putBoolean("autologin", false);
						}else if(code== -10000019){
							Toast.makeText(WelcomeActivity.this, R.string.email_not_register, Toast.LENGTH_SHORT).show();
							PreferenceUtil.putBoolean("autologin", false);
						}else if(code == -10000012){
							Toast.makeText(WelcomeActivity.this, R.string.user_not_register, Toast.LENGTH_SHORT).show();
							
							PreferenceUtil.putBoolean("autologin", false);
						}
						startupLoginRegister();
						return;
					}
				});
			}
		}else{
			startupLoginRegister();
		}
	}
	
	private void startupOnlineHome(){
		startMainActivity();
	}
	
	/**
	 * mPostId is null unless a link launched the screen. finish() removes this screen from the
	 * back stack, and the transition slides the main screen in from the right while this one stays
	 * put.
	 */
	private void startMainActivity(){
	 	Intent it=new Intent(this,TabMainActivity.class);
	 	it.putExtra("EXTRA_POST_ID", mPostId);
		startActivity(it);
	 	finish();
	 	overridePendingTransition(R.anim.trans_in_right,R.anim.stay);
	}
	
	private void startupLoginRegister(){
		startLoginRegister();
	}
	
	/**
	 * Uses the same finish-and-slide pattern as startMainActivity, but with no extras.
	 */
	private void startLoginRegister(){
		startActivity(new Intent(WelcomeActivity.this,StartUpActivity.class));
	 	finish();
	 	overridePendingTransition(R.anim.trans_in_right,R.anim.stay);
	}
	
	private void initDialog(){
		ll_progressbar = (LinearLayout) this.findViewById(R.id.ll_progressbar);
		progressbar = (ProgressBar) this.findViewById(R.id.pb_status);
		if(ll_progressbar!=null){
			ll_progressbar.setVisibility(View.GONE);
		}
		mHandler.sendEmptyMessageDelayed(MSG_SHOW_LOADING, 3000);
	}
	
	/**
	 * A static nested class keeps no implicit reference to the activity; the activity is handed in
	 * explicitly as the HandleMessageListener.
	 */
	static class MyHandler extends HandlerInWeakRef {
	    public MyHandler(HandlerInWeakRef.HandleMessageListener handler) {
		    super(handler);
	    }
    }

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_SHOW_LOADING:
				if(ll_progressbar!=null){
					ll_progressbar.setVisibility(View.VISIBLE);
				}
					break;
			}
	}
	
}
